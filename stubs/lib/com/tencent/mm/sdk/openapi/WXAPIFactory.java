/*
 * Stand-in for the old WeChat SDK's WXAPIFactory, a sign-in service that cannot be had here.
 * The API it makes keeps the registered app id, answers that no WeChat app is installed (there is
 * none on this machine), and turns the extras that WeChat puts on the intent it sends to
 * WXEntryActivity ("_wxapi_baseresp_errcode", and the auth code under
 * "_wxapi_sendauth_resp_token", which the activity reads itself) into a BaseResp for the handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    /**
     * checkSignature is ignored, unlike in the SDK.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String strAppId = appId;

            @Override
            public boolean registerApp(String appId) {
                strAppId = appId;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
                    return false;
                }
                // The SDK passes typed responses such as SendAuth.Resp and may call onReq; here
                // onResp only ever gets a plain BaseResp.
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
