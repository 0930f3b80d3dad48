/*
 * Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), a sign-in service that
 * cannot be had here. See WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Has only three of the SDK interface's methods; sendReq and sendResp are absent.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
