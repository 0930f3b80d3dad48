/*
 * Keeps the push switch in BasicCache and registers or unregisters with XGPushManager when the
 * switch changes.
 */
package com.sydevo.xinhua.utils;

import android.content.Context;

import com.tencent.android.tpush.XGPushManager;

/**
 * 推送开关：开关状态保存在BasicCache中（"0"-关闭，其它为开启，默认开启），开关时向信鸽注册或注销
 */
public class PushUtils {
    private static final String CACHE_PUSH_STATE = "CACHE_PUSH_STATE";

    public static boolean isPushEnabled(Context context) {
        // A key that was never written reads as null, which is not "0", so push counts as on by
        // default.
        return !"0".equals(BasicCache.getInstance(context).ReadSharedPreferences(CACHE_PUSH_STATE));
    }

    public static void startPush(Context context) {
        // Registers first and saves "1" afterwards; only exactly "0" means off.
        XGPushManager.registerPush(context.getApplicationContext());
        BasicCache.getInstance(context).WriteSharedPreferences(CACHE_PUSH_STATE, "1");
    }

    public static void stopPush(Context context) {
        XGPushManager.unregisterPush(context.getApplicationContext());
        BasicCache.getInstance(context).WriteSharedPreferences(CACHE_PUSH_STATE, "0");
    }
}
