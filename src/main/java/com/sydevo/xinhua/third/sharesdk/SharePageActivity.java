/*
 * Lets the user edit text and share it to the one ShareSDK platform named by the "platform" extra,
 * starting from the "text" extra. Tapping the title's right text builds ShareParams and calls
 * Platform.share with this activity as listener. The SDK callbacks only post messages to a Handler
 * bound to this activity's thread. handleMessage shows a notification for each outcome and, on
 * success alone, returns share_result 0 and finishes. The back paths return share_result 1 plus a
 * platform code, and finish is guarded so it runs once.
 */
package com.sydevo.xinhua.third.sharesdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class SharePageActivity extends BaseActivity implements Handler.Callback, Runnable, PlatformActionListener, TextWatcher {
    private String        platform;
    private Handler       handler;

    private TextView      etContent;
    private TextView      tvCounter;
    private Intent        intent;
    /**
     * Set by the first finish call; later calls then do nothing.
     */
    private Boolean bDestroy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window for the keyboard and keeps the keyboard hidden when the page opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Created in onCreate on the main thread, so SDK callbacks arriving on any thread are
        // handled there through handleMessage.
        handler = new Handler(this);
        platform = getIntent().getStringExtra("platform");

        setContentView(R.layout.third_share_page_activity);

        initView();
    }

    public boolean isHasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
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
                Intent intent = getIntent();
                intent.putExtra("share_result", 1);

                // SinaWeibo maps to 0, TencentWeibo to 1 and any other name to -1; onKeyDown
                // applies the same mapping.
                if (platform.equals("SinaWeibo")) {
                    intent.putExtra("platform", 0);
                } else if (platform.equals("TencentWeibo")) {
                    intent.putExtra("platform", 1);
                } else {
                    intent.putExtra("platform", -1);
                }

                setResult(RESULT_OK, intent);
                finish();
            }
        });

        TextView tvCenterTitle = (TextView) findViewById(R.id.app_title_activity_text);
        tvCenterTitle.setText(platform);

        TextView tvRight = (TextView) findViewById(R.id.app_title_activity_right_text);
        tvRight.setText("分享");

        // 分享
        tvRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Platform weibo = ShareSDK.getPlatform(SharePageActivity.this, platform);
                weibo.setPlatformActionListener(SharePageActivity.this);
                share(weibo);
                // Shown right after share is called and removed after 5000 ms, unless a result
                // notification replaces it first, since all of them use the same id.
                showNotification(5000, "正在分享中.....");
            }
        });
    }

    /** 初始化内容 */
    private void initContent() {
        etContent = (TextView) findViewById(R.id.third_share_page_content);
        tvCounter = (TextView) findViewById(R.id.third_share_page_count);

        // The watcher is attached before setText, so the initial text already runs onTextChanged
        // and fills the counter.
        etContent.addTextChangedListener(this);

        etContent.setText(getShownText());
    }

    /** 根据byte获取图片 */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        if (bytes != null) {
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
        return null;
    }

    /** 读取流转换成byte */
    public static byte[] readStream(InputStream in) throws Exception {
        // Reads in 1024-byte chunks until read returns -1, then closes both streams.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        int len = -1;
        while ((len = in.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        in.close();
        return data;
    }

    private String getShownText() {
        return getIntent().getStringExtra("text");
    }

    public void run() {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The counter shows how many of 420 characters remain: 400 typed gives 20 in grey, while
        // 420 or more gives 0 or a negative number in red.
        int remain = 420 - etContent.getText().length();
        tvCounter.setText(String.valueOf(remain));
        tvCounter.setTextColor(remain > 0 ? 0xffcfcfcf : 0xffff0000);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }

    /** 执行图文分享 */
    private void share(Platform weibo) {
        String text = etContent.getText().toString();

        Platform.ShareParams sp = new Platform.ShareParams();
        // Every platform gets the text, a fixed title and a fixed title URL.
        sp.text = text;
        sp.setTitle("ExampleApp");
        sp.setTitleUrl("http://www.share-site.example");

        // Twitter 文本截断长度
        if (platform.equals("Twitter")) {
            text = subText(text);
            sp.text = text;
        }

        if (sp != null) {
            weibo.share(sp);
        }
    }

    private String subText(String strContent) {
        if (strContent == null || strContent.length() == 0) {
            strContent = "";
        } else {
            // Text longer than 140 characters is cut to its first 130, so a 150-character text
            // becomes 130 and a 140-character one is kept whole; null or empty becomes an empty
            // string.
            if (strContent.length() > 140) {
                strContent = strContent.substring(0, 130);
            }
        }

        return strContent;
    }

    /** 成功时候的回调 */
    public void onComplete(Platform weibo, int action, HashMap<String, Object> res) {
        // Message codes are 1 for complete, 3 for cancel and 2 for error. arg2 carries the action,
        // and obj carries the platform or, for errors, the Throwable.
        Message msg = new Message();
        msg.what = 1;
        msg.arg2 = action;
        msg.obj = weibo;
        handler.sendMessage(msg);
    }

    /** 取消时候的回调 */
    public void onCancel(Platform weibo, int action) {
        Message msg = new Message();
        msg.what = 3;
        msg.arg2 = action;
        msg.obj = weibo;
        handler.sendMessage(msg);
    }

    /** 失败时候的回调 */
    public void onError(Platform weibo, int action, Throwable t) {
        Message msg = new Message();
        msg.what = 2;
        msg.arg2 = action;
        msg.obj = t;
        handler.sendMessage(msg);
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                showNotification(2000, "分享成功");
                intent = getIntent();
                intent.putExtra("share_result", 0);

                setResult(RESULT_OK, intent);
                // Only success finishes the page; failure and cancel leave it open, where the back
                // paths can still end it.
                finish();
            }
                break;
            case 2: {
                showNotification(2000, "分享失败");
            }
                break;
            case 3: {
                showNotification(2000, "分享取消");
            }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    private void showNotification(long cancelTime, String text) {
        try {
            Context app = getApplicationContext();
            NotificationManager nm = (NotificationManager) app.getSystemService(NOTIFICATION_SERVICE);
            // Every notification from this page uses id -1, so posting one first removes any
            // earlier one.
            nm.cancel(-1);
            int icon = R.drawable.ic_launcher;
            CharSequence tickerText = text;
            CharSequence contentTitle = getResources().getString(R.string.app_name);
            CharSequence contentText = text;
            long when = System.currentTimeMillis();
            Notification notification = new Notification(icon, tickerText, when);
            // The pending intent wraps an empty Intent, and FLAG_AUTO_CANCEL removes the
            // notification when it is tapped.
            PendingIntent contentIntent = PendingIntent.getActivity(app, 0, new Intent(), 0);
            notification.setLatestEventInfo(app, contentTitle, contentText, contentIntent);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(-1, notification);
            if (cancelTime > 0) {
                // The delayed cancel removes whichever notification holds id -1 at that moment,
                // which may be a later one.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (nm != null) {
                            nm.cancel(-1);
                        }
                    }
                }, cancelTime);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        // 只执行一次：隐藏软键盘后关闭页面
        if (bDestroy != null && bDestroy == false) {
            bDestroy = true;
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
            }
            super.finish();
        }
    }

    /**
     * 按下后退键时带回分享结果和平台并退出
     *
     * @param keyCode 按键代码
     * @param event   按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any back key event, without checking its action, returns share_result 1 with the same
        // platform code as the title's back image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = getIntent();
            intent.putExtra("share_result", 1);

            if (platform.equals("SinaWeibo")) {
                intent.putExtra("platform", 0);
            } else if (platform.equals("TencentWeibo")) {
                intent.putExtra("platform", 1);
            } else {
                intent.putExtra("platform", -1);
            }

            setResult(RESULT_OK, intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
