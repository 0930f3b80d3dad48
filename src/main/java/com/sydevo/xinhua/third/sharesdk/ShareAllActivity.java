/*
 * Hosts the platform grid used to pick a share target and reports the outcome to its caller. Every
 * exit through exitActivity puts an int "share_result" extra on the launching intent and returns
 * it with RESULT_OK. The values set here are -2 for the cancel text, and 0 or 1 from the grid's
 * shareResult callback. The back key returns the default 1, and a request 0 activity result
 * returns its own value, falling back to -1.
 */
package com.sydevo.xinhua.third.sharesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.sydevo.lechang.R;
import com.sydevo.xinhua.BaseActivity;

/**
 * 平台选择页面
 *
 * @see WeiboGridView.ShareResultCallback
 */
public class ShareAllActivity extends BaseActivity implements WeiboGridView.ShareResultCallback {
    private Context mContext;
    private WeiboGridView grid;
    private TextView tvCancel;
    private boolean bQuit = false;
    private int iShareResult = 1;

    private Animation animShow;
    private Animation animHide;
    private boolean bStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // The SDK is initialised before initView hands the launching intent to the grid.
        ShareSDK.initSDK(mContext);

        setContentView(R.layout.third_share_all_activity);
        // 初始化控件
        initView();

        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bQuit = true;
                iShareResult = -2;
                exitActivity();
            }
        });

    }

    private void initView() {
        grid = (WeiboGridView) findViewById(R.id.third_share_all_content);
        // Passes the launching intent, and this activity as the ShareResultCallback whose
        // shareResult ends the page.
        grid.showData(getIntent(), this);

        tvCancel = (TextView) findViewById(R.id.third_share_all_cancel);
    }

    /**
     * 按下后退键时带回分享结果并退出
     *
     * @param keyCode 按键代码
     * @param event   事件
     * @return 是否已处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bResult = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitActivity();
            bResult = true;
        } else {
            bResult = super.onKeyDown(keyCode, event);
        }

        return bResult;
    }

    /**
     * Returns the launching intent with share_result added, under RESULT_OK.
     */
    public void exitActivity() {
        // The caller's own intent is reused, so its original extras come back alongside
        // share_result.
        Intent intent = getIntent();
        intent.putExtra("share_result", iShareResult);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_CANCELED result is ignored. For request 0, share_result is copied from the share
        // page and defaults to -1 when absent.
        if (resultCode == RESULT_CANCELED) {
        } else {
            switch (requestCode) {
                case 0:// 分享
                    bQuit = true;
                    iShareResult = data.getIntExtra("share_result", -1);
                    exitActivity();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch reaching the activity closes it without setResult, so the caller receives
        // RESULT_CANCELED instead of a share_result.
        finish();
        return true;
    }

    @Override
    public void shareResult(int iPlatform, boolean bResult) {
        bQuit = true;
        // Success maps to 0 and failure to 1; iPlatform is not used.
        iShareResult = (bResult ? 0 : 1);
        exitActivity();
    }

}
