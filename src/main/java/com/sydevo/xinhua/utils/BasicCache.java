/*
 * Wraps one private SharedPreferences file in a lazily created singleton for reading and writing
 * strings.
 */
package com.sydevo.xinhua.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基础缓存：以SharedPreferences保存键值，未保存过的键读出为null
 */
public class BasicCache {
    private static final String CACHE_NAME = "xinhua_cache";
    private static BasicCache instance;
    private SharedPreferences sharedPreferences;

    private BasicCache(Context context) {
        // The application context is kept so that the singleton does not hold on to an Activity.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static synchronized BasicCache getInstance(Context context) {
        if (instance == null) {
            instance = new BasicCache(context);
        }
        return instance;
    }

    public String ReadSharedPreferences(String strKey) {
        return sharedPreferences.getString(strKey, null);
    }

    public boolean WriteSharedPreferences(String strKey, String strValue) {
        // commit() writes synchronously on the calling thread and returns whether the write
        // succeeded.
        return sharedPreferences.edit().putString(strKey, strValue).commit();
    }
}
