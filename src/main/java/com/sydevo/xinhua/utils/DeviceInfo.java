/*
 * Reads the device's Android ID through the context given at construction.
 */
package com.sydevo.xinhua.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息：设备的Android ID作为登录时的设备标识
 */
public class DeviceInfo {
    private Context mContext;

    public DeviceInfo(Context context) {
        mContext = context;
    }

    public String getAid() {
        // Read fresh from the system settings on every call.
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
