/*
 * checkUpdate shows the version dialog. Choosing to update shows a progress dialog and downloads
 * the package into the cache directory on a worker thread. Progress, errors and completion are
 * posted to the main thread through mHandler, and at the end the file is handed to the system
 * installer through a FileProvider URI. The caller learns of each outcome through UpdateListener.
 */
package com.sydevo.xinhua.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示新版本的说明，用户选择更新时下载安装包（显示进度）并交给系统安装
 */
public class UpdateManager {
    private Context mContext;
    private String strVersion;
    private String strUrl;
    private String strDesc;
    // 1-强制更新：提示框不能取消
    private int iForce;

    private UpdateListener updateListener;
    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper so that the download thread can update the dialogs and show the
     * toast.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public interface UpdateListener {
        void onStartUpdate();

        void onFinishUpdate();

        void onCancelUpdate();

        void onDownloadError();
    }

    /**
     * @param iReserved 保留参数，设置页传0
     */
    public UpdateManager(Context context, String strVersion, String strUrl, String strDesc, int iForce, int iReserved) {
        this.mContext = context;
        this.strVersion = strVersion;
        this.strUrl = strUrl;
        this.strDesc = strDesc;
        this.iForce = iForce;
    }

    public void setUpdateListener(UpdateListener listener) {
        // Must be called before checkUpdate, because the button handlers and the download
        // callbacks call the listener without a null check.
        updateListener = listener;
    }

    // 显示新版本提示框
    public void checkUpdate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("发现新版本 " + strVersion);
        builder.setMessage(strDesc);
        // With force 1, back or an outside tap does not close the dialog; the negative button
        // still closes it.
        builder.setCancelable(iForce != 1);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startDownload();
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateListener.onCancelUpdate();
            }
        });
        builder.show();
    }

    private void startDownload() {
        // The listener hears about the start before the dialog appears and before the thread runs.
        updateListener.onStartUpdate();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        // The progress dialog cannot be dismissed by the user; only the completion or error
        // callback closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The file takes its name from the last URL path segment, so ".../dl/app.apk" is saved as
        // app.apk in the internal cache directory.
        final File apkFile = new File(mContext.getCacheDir(), strUrl.substring(strUrl.lastIndexOf('/') + 1));
        // The network transfer has to run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(apkFile);
                    // The dialog is closed before the install starts, and onFinishUpdate is called
                    // before installApk.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            updateListener.onFinishUpdate();
                            installApk(apkFile);
                        }
                    });
                } catch (IOException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(mContext, "下载失败，请重试！", Toast.LENGTH_SHORT).show();
                            updateListener.onDownloadError();
                        }
                    });
                }
            }
        }).start();
    }

    // 下载安装包到apkFile，按已下载的比例更新进度
    private void download(File apkFile) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode());
            }
            // getContentLength() returns -1 when the server gives no length, and the progress then
            // stays at 0.
            final int iTotal = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(apkFile);
            byte[] buffer = new byte[4096];
            int iCount = 0;
            int iLen;
            while ((iLen = in.read(buffer)) != -1) {
                out.write(buffer, 0, iLen);
                iCount += iLen;
                // For example, with 2,000,000 bytes in total, 500,000 bytes read gives 50,000,000
                // / 2,000,000 = 25.
                final int iProgress = iTotal > 0 ? iCount * 100 / iTotal : 0;
                // Posts one progress update for every 4096-byte read, so the main thread gets many
                // small updates.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(iProgress);
                    }
                });
            }
            out.close();
            in.close();
        } finally {
            conn.disconnect();
        }
    }

    // 交给系统安装程序
    private void installApk(File apkFile) {
        // The authority is the package name plus ".fileprovider"; getUriForFile throws unless a
        // provider with that authority covers the cache directory.
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows the start from a context that is not an Activity, and the read grant
        // lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
