/*
 * Stand-in for the XG push SDK's XGPushManager (com.tencent.android.tpush), a push service that
 * cannot be had here. It keeps whether the app registered for push, and gives an activity the
 * click result that a push notification carries in the intent that started it: its custom
 * content, a JSON string, under the extra "custom_content". No push ever arrives.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {
    private static boolean bRegistered = false;

    /**
     * This only sets a flag; the SDK's registerPush contacts the push service to obtain a device
     * token.
     */
    public static void registerPush(Context context) {
        bRegistered = true;
    }

    public static void unregisterPush(Context context) {
        bRegistered = false;
    }

    public static boolean isRegistered() {
        return bRegistered;
    }

    /** The click result of the push notification that opened this activity, or null. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        String strCustom = activity.getIntent() == null ? null : activity.getIntent().getStringExtra("custom_content");
        return strCustom == null ? null : new XGPushClickedResult(strCustom);
    }

    public static void onActivityStoped(Activity activity) {
    }
}
