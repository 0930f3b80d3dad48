/*
 * Receives the WeChat SDK's callback after a login authorization request and passes the outcome to
 * the rest of the app as a broadcast. onCreate builds the SDK API object and hands it the
 * launching intent, and the SDK then calls back onReq or onResp on this activity. onResp turns the
 * response code into result 0 with the auth code, or result 1 with a failure text. It broadcasts
 * that result and finishes, so the activity never stays on screen.
 */
package com.sydevo.lechang.wxapi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.XinHuaApplication;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, Handler.Callback {
    private Context mContext;
    private IWXAPI api;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mContext = this;
        handler = new Handler(this);
        // The API object is built with the app id from the application class, and handleIntent
        // must come after it so the SDK can parse the intent and call this handler.
        api = WXAPIFactory.createWXAPI(this, XinHuaApplication.WX_APPID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The auth code is read from an extra of the launching intent, not from resp, so this
        // relies on handleIntent having been given that same intent.
        Intent intent = getIntent();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 认证被否决
                sendWechatBroadcast(1, "授权失败");
                this.finish();
                break;
            case BaseResp.ErrCode.ERR_OK:// 返回成功
                String strCode = intent.getStringExtra("_wxapi_sendauth_resp_token");
                sendWechatBroadcast(0, strCode);
                this.finish();
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
                sendWechatBroadcast(1, "用户取消");
                this.finish();
                break;

            // Any other error code is reported as result 1 with the same text used for a denied
            // authorization.
            default:// 其他错误
                sendWechatBroadcast(1, "授权失败");
                this.finish();
                break;
        }

    }
    
    private void showNotification(long delay, String text) {
        try {
            final Context app = getApplicationContext();
            final NotificationManager nm = (NotificationManager) app.getSystemService(NOTIFICATION_SERVICE);
            nm.cancelAll();

            final int icon = R.drawable.ic_launcher;
            final String title = getString(R.string.app_name);
            long when = System.currentTimeMillis();
            final Notification notification = new Notification(icon, text, when);
            PendingIntent contentIntent = PendingIntent.getActivity(app, 0, new Intent(), 0);
            notification.setLatestEventInfo(app, title, text, contentIntent);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(195225787, notification);

            // 延时取消通知
            if (delay > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (nm != null) {
                            nm.cancel(195225787);
                        }
                    }
                }, delay);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Result 0 means strCode holds the auth code and 1 means it holds an error text; the
     * permission passed to sendBroadcast limits delivery to receivers that hold it.
     */
    private void sendWechatBroadcast(int iResult, String strCode) {
        Intent intent = new Intent();
        intent.setAction("com.sydevo.xinhua.wechat");
        intent.putExtra("result", iResult);
        intent.putExtra("code", strCode);
        sendBroadcast(intent, "com.sydevo.lechang.permission.WECHAT_LOGIN");
    }
}
