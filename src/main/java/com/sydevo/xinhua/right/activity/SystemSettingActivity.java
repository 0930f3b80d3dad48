/*
 * Builds the settings list and runs each row's action: sharing, the push toggle, cache cleanup,
 * the version check, feedback, the tutorial, the app recommendation page and store rating. The row
 * order in getListData must match the position switch in the click listener, and row 2 is also the
 * one whose description the handler rewrites. Cache work runs on plain threads: one measures
 * storage at startup, another deletes on confirmation, and both report back through mHandler.
 * onCreate therefore calls initView, then initHandler, then initCacheSize, because the measuring
 * thread needs both the handler and the adapter.
 */
package com.sydevo.xinhua.right.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.asynctask.GetVersionTask;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;
import com.sydevo.xinhua.right.adapter.SettintListAdapter;
import com.sydevo.xinhua.right.bean.SettingItemDataStruct;
import com.sydevo.xinhua.third.sharesdk.ShareAllActivity;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.CleanCacheUtils;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.PushUtils;
import com.sydevo.xinhua.utils.UpdateManager;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类名: 软件设置Activity
 */
public class SystemSettingActivity extends BaseActivity {
    private Context mContext;

    /**
     * Rows of the settings list, filled once by getListData and shared with the adapter. Index 2
     * is the cache row.
     */
    private List<SettingItemDataStruct> lData;

    private SettintListAdapter setAdapter;

    /**
     * Created in onCreate on the main thread, so the no-argument Handler constructor binds it to
     * the main looper and handleMessage may update the list.
     */
    private Handler mHandler;

    /**
     * The cache dialog built by clearCache. It is kept in a field so the confirm click and the
     * handler's message 1 can both reach it.
     */
    private AlertDialog alertDialog;

    /**
     * True when the last update reply marked the update as forced. The update listener then ends
     * the process if that update is cancelled or fails.
     */
    private Boolean bForce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_setting_activity);

        mContext = this;

        initView();

        initHandler();

        initCacheSize();
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 0 carries the measured size for display. what 1 carries the size reported
                // by the cleanup and closes the dialog. Both rewrite row 2 and then refresh the
                // adapter.
                switch (msg.what) {
                    case 0: {
                        String strFileSize = msg.obj.toString();
                        SettingItemDataStruct sItem = lData.get(2);
                        sItem.strDesc = strFileSize;
                        lData.set(2, sItem);
                    }
                    setAdapter.notifyDataSetChanged();
                    break;
                    case 1: {
                        String strFileSize = (String) msg.obj;
                        try {
                            // The field is read from the dialog's superclass by reflection. Any
                            // failure is ignored, and dismiss is still called.
                            Field field = alertDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            // 将mShowing变量恢复为true，使dismiss能关闭对话框
                            field.set(alertDialog, true);
                        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
                        }
                        alertDialog.dismiss();

                        // The returned string is appended as it is, for example "12.5" gives the
                        // toast "清除缓存12.5M".
                        Toast.makeText(mContext, "清除缓存" + strFileSize + "M", 1000).show();
                        SettingItemDataStruct sItem = lData.get(2);
                        // After a cleanup the row shows "0M" without measuring the storage again.
                        sItem.strDesc = "0M";
                        lData.set(2, sItem);
                    }
                    setAdapter.notifyDataSetChanged();
                    break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private void initView() {
        initTitle();
        initContent();
    }

    private void initTitle() {
        ImageView imgBack = (ImageView) findViewById(R.id.app_title_activity_left_img);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
        tvTitle.setText("设置");

        ImageView imgRight = (ImageView) findViewById(R.id.app_title_activity_right_img);
        // When a user is logged in, this clears the login data, writes an empty string under
        // Constants.CACHE_USER_PASS, shows a toast and broadcasts the logout action. Nothing
        // happens when no user is logged in. The image itself is hidden right after this listener
        // is set.
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
                if (userInfo.isLogin()) {
                    userInfo.logoutUser();//清空登录数据
                    writeUserInfo();

                    Toast.makeText(mContext, "注销成功", 1000).show();
                    sendLogoutBroadcast();
                }
            }
        });
        imgRight.setVisibility(View.GONE);
    }

    //清空用户cache
    private void writeUserInfo() {
        BasicCache basicCache = BasicCache.getInstance(mContext);
        basicCache.WriteSharedPreferences(Constants.CACHE_USER_PASS, "");
    }

    //发送注销广播
    private void sendLogoutBroadcast() {
        Intent intent = new Intent();
        // Receivers must register for this exact action string to be told of the logout.
        intent.setAction("com.sydevo.xinhua.logout");
        sendBroadcast(intent);
    }

    //初始化数据源
    private List<SettingItemDataStruct> getListData() {
        // Each call replaces lData with a new list. The order of the rows here sets the positions
        // used by the click switch and the index 2 used by the handler.
        lData = new ArrayList<SettingItemDataStruct>();
        //分享
        SettingItemDataStruct sItem = new SettingItemDataStruct("软件分享", "", R.drawable.setting_2,
                1);
        lData.add(sItem);

        //推送
        SettingItemDataStruct sItem1 = new SettingItemDataStruct("推送设置", "", R.drawable.setting_3,
                0);
        lData.add(sItem1);

        //清除缓存
        SettingItemDataStruct sItem2 = new SettingItemDataStruct("清理缓存", "正在加载中...", R.drawable.setting_4,
                2);
        // The cache row keeps its loading text until the measuring thread posts message 0.
        lData.add(sItem2);

        //检查更新
        SettingItemDataStruct sItem3 = new SettingItemDataStruct("更新版本", "", R.drawable.setting_5,
                1);
        lData.add(sItem3);

        //意见反馈
        SettingItemDataStruct sItem4 = new SettingItemDataStruct("意见反馈", "", R.drawable.setting_6,
                1);
        lData.add(sItem4);

        //新手教程
        SettingItemDataStruct sItem5 = new SettingItemDataStruct("新手教程", "", R.drawable.setting_9,
                1);
        lData.add(sItem5);

        //应用推荐
        SettingItemDataStruct sItem6 = new SettingItemDataStruct("应用推荐", "", R.drawable.setting_10,
                1);
        lData.add(sItem6);

        //软件评分
        SettingItemDataStruct sItem7 = new SettingItemDataStruct("软件评分", "", R.drawable.setting_7,
                1);
        lData.add(sItem7);
        return lData;
    }

    /**
     * 初始化缓存大小
     */
    private void initCacheSize() {
        // The directory scans run on a new thread so they don't block onCreate. The result comes
        // back as message 0.
        new Thread(calcCacheSizeThread).start();
    }

    private Runnable calcCacheSizeThread = new Runnable() {
        @Override
        public void run() {
            // Running byte total passed through each computeDirectorySize call. It is an int, and
            // the compound += in that method narrows each long addition back to int.
            int filesize = 0;
            //Internal Cache
            filesize = computeDirectorySize(mContext.getCacheDir(), filesize);
            //Internal Database
            filesize = computeDirectorySize(new File("/data/data/" + mContext.getPackageName() + "/databases"), filesize);
            //Internal shared_prefs
            filesize = computeDirectorySize(new File("/data/data/" + mContext.getPackageName() + "/shared_prefs"), filesize);
            //Internal files memory image
            filesize = computeDirectorySize(XinHuaApplication.imageLoader.getDiskCache().getDirectory(), filesize);

            //External
            if (Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                // The external cache is counted only when external storage reports MEDIA_MOUNTED.
                filesize = computeDirectorySize(mContext.getExternalCacheDir(), filesize);
            }

            //Internal files
            filesize = computeDirectorySize(mContext.getFilesDir(), filesize);

            // Converts bytes to megabytes with two decimals: 3,670,016 bytes is 3.5 and formats as
            // "3.50M", and 0 bytes gives "0.00M".
            double dFileSize = filesize / (1024.00 * 1024.00);
            DecimalFormat df = new DecimalFormat("#0.00");
            String size = "" + df.format(dFileSize) + "M";

            // Message what 0 makes the handler write this text into row 2.
            Message msg = mHandler.obtainMessage();
            msg.what = 0;
            msg.obj = size;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * 计算指定文件夹的存储大小
     *
     * @return 总大小
     */
    public int computeDirectorySize(File directory, int fileSize) {
        // Null, missing or non-directory input returns fileSize unchanged. Only direct entries are
        // summed, so a subdirectory adds its own length() value and not the files inside it. For
        // example, a running total of 100 and a folder holding files of 200 and 300 bytes returns
        // 600.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                fileSize += item.length();
            }
        }
        return fileSize;
    }

    private void initContent() {
        ListView lvContent = (ListView) findViewById(R.id.system_setting_list);
        // getListData both fills lData and returns it, so the adapter and the handler work on the
        // same list object.
        setAdapter = new SettintListAdapter(mContext, getListData());
        lvContent.setAdapter(setAdapter);

        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the row order in getListData. Position 7 runs showScoreMarket
                // and then reaches the default branch, which does nothing.
                switch (position) {
                    case 0: {
                        showShare();
                    }
                    break;
                    case 1: {
                        togglePush();
                    }
                    break;
                    case 2: {
                        clearCache();
                    }
                    break;
                    case 3: {
                        checkVersion();
                    }
                    break;
                    case 4: {
                        startFeedback();
                    }
                    break;
                    case 5: {
                        showNewUser();
                    }
                    break;
                    case 6: {
                        showAppRecommend();
                    }
                    break;
                    case 7:{
                    	showScoreMarket();
                    }
                    default:
                        break;
                }
            }
        });
    }

    //软件分享
    private void showShare() {
        Intent intent = new Intent();
        intent.setClass(mContext, ShareAllActivity.class);
        intent.putExtra("text", getResources().getString(R.string.setting_share_app));
        intent.putExtra("shareType", 1);
        startActivity(intent);
    }

    //切换推送设置
    private void togglePush() {
        if (PushUtils.isPushEnabled(mContext)) {
            PushUtils.stopPush(mContext);
        } else {
            PushUtils.startPush(mContext);
        }
        // Refreshes the list so the rows are drawn again after the push state changes.
        setAdapter.notifyDataSetChanged();
    }

    //清除缓存
    private void clearCache() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.app_name));

        View dialogview = LayoutInflater.from(mContext).inflate(R.layout.system_setting_delete_cache_dialog, null);
        final ProgressBar pb = (ProgressBar) dialogview.findViewById(R.id.dialog_progressBar);
        final TextView tvMessage = (TextView) dialogview.findViewById(R.id.dialog_textView);
        // The progress bar stays hidden until the user confirms.
        pb.setVisibility(View.GONE);
        tvMessage.setText("是否确认删除系统缓存？");
        builder.setView(dialogview);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // On confirm the dialog turns into a progress view. It can no longer be cancelled,
                // the positive button is hidden so deletion can't be started twice, and the worker
                // thread is started.
                pb.setVisibility(View.VISIBLE);
                tvMessage.setText("正在删除 缓存");
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                try {
                    // If this reflection fails, the exception is ignored and the dialog closes
                    // after the click as AlertDialog buttons normally do.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    // 将mShowing变量设置为false，使点击按钮后对话框不被关闭
                    field.set(dialog, false);
                } catch (Exception e) {
                }
                alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
                new Thread(deleteCacheThread).start();
            }
        });

        // The dialog starts cancelable, so before confirming the user can back out by pressing
        // back or touching outside it.
        alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    private Runnable deleteCacheThread = new Runnable() {
        @Override
        public void run() {
            // The cleanup runs off the main thread. The size string it returns is posted as
            // message 1, which closes the dialog and resets row 2.
            String strFileSize = CleanCacheUtils.cleanApplicationData(mContext, XinHuaApplication.imageLoader.getDiskCache().getDirectory().getAbsolutePath());

            Message msg = mHandler.obtainMessage();
            msg.obj = strFileSize;
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    };

    //检查更新
    private void checkVersion() {
        GetVersionTask versionTask = new GetVersionTask(notifyVersion);
        versionTask.execute();
    }

    private INotifyCommon notifyVersion = new INotifyCommon() {
        @Override
        public void notifyChange(Map<String, Object> mData, int resultCode) {
            // Code 1 means an update is on offer. Any other code shows the "already latest" toast.
            if (resultCode == 1) {
                showUpdateDialog(mData);
            } else {
                Toast.makeText(mContext, "您当前已是最新版本！", 1000).show();
            }
        }
    };

    //显示更新对话框
    private void showUpdateDialog(Map<String, Object> mData) {
        // mData must hold "version", "url", "desc" and "force". A missing key throws on toString,
        // and "force" must parse as an int. These lines sit outside the try below.
        String strVersion = mData.get("version").toString();
        String strUrl = mData.get("url").toString();
        String strDesc = mData.get("desc").toString();
        int iForce = Integer.parseInt(mData.get("force").toString());
        // Only a force value of 1 marks the update as forced.
        bForce = iForce == 1;
        UpdateManager manager = new UpdateManager(mContext, strVersion, strUrl, strDesc, iForce, 0);
        try {
            manager.setUpdateListener(updateListener);
            // Any exception from setting the listener or from checkUpdate is caught and dropped,
            // so the user sees nothing in that case.
            manager.checkUpdate();
        } catch (Exception e) {
        }
    }

    private UpdateManager.UpdateListener updateListener = new UpdateManager.UpdateListener() {
        @Override
        public void onStartUpdate() {

        }

        @Override
        public void onFinishUpdate() {

        }

        @Override
        public void onCancelUpdate() {
            // A forced update that is cancelled ends both the activity and the process. An update
            // that is not forced is simply dismissed.
            if (bForce) {
                finish();
                System.exit(0);
            }
        }

        @Override
        public void onDownloadError() {
            // A failed download of a forced update exits the same way. When the update is not
            // forced, nothing happens.
            if (bForce) {
                finish();
                System.exit(0);
            }
        }
    };

    //开启意见反馈
    private void startFeedback() {
        Intent intent = new Intent();
        intent.setClass(mContext, FeedbackActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    //开启新手教程
    private void showNewUser() {
		 Intent intent = new Intent();
		 intent.setClass(mContext, SettingNewUserActivity.class);
		 startActivity(intent);
		 overridePendingTransition(R.anim.slide_in_left,
				 R.anim.slide_out_right);
    }

    //开启应用推荐
    private void showAppRecommend() {
        Intent intent = new Intent();
        intent.setClass(mContext, WebNewsDetailActivity.class);
        // The page opens in the app's web detail screen, with the row's name passed as its title.
        intent.putExtra("url", "http://app.example/recommend/index.php");
        intent.putExtra("title", "应用推荐");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    
    //软件评分
    private void showScoreMarket(){
    	// Opens this package's page through the market scheme. NEW_TASK starts it in its own task.
    	// Without an app for that scheme the user is told so.
    	Uri uri = Uri.parse("market://details?id="+getPackageName());
    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	try {
    		startActivity(intent);
    	} catch (ActivityNotFoundException e) {
    		Toast.makeText(mContext, "未安装应用市场", 1000).show();
    	}
    }
}
