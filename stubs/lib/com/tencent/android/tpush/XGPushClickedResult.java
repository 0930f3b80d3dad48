/*
 * Stand-in for the XG push SDK's XGPushClickedResult: what a clicked push notification carried.
 * See XGPushManager.
 */
package com.tencent.android.tpush;

/**
 * Holds only the custom content; the SDK's result also gives the notification's title and content.
 */
public class XGPushClickedResult {
    private String strCustomContent;

    XGPushClickedResult(String strCustomContent) {
        this.strCustomContent = strCustomContent;
    }

    public String getCustomContent() {
        return strCustomContent;
    }
}
