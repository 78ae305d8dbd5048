/*
 * Reads and writes strings in one named SharedPreferences file private to this app. Unlike
 * SharePreferenceUtils, it needs no global setup.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写一个指定名称的 SharedPreferences 文件
 */
public class SharedPrefsHelper {
    private final SharedPreferences prefs;

    public SharedPrefsHelper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply makes the value readable at once but writes it to disk in the background.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
