/*
 * Static wrapper over the default SharedPreferences. initSharePreference must run before put, get
 * or remove, because prefs is null until then.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用的默认 SharedPreferences，在 Application 里初始化
 */
public class SharePreferenceUtils {
    private static SharedPreferences prefs;

    public static void initSharePreference(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 按值的类型保存（String、Integer、Long、Boolean）
     */
    public static void put(String key, Object value) {
        // Any other type, Float included, and null fall through every branch, so nothing is
        // written even though apply still runs.
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 返回保存的值，没有时返回 defaultValue
     */
    public static Object get(String key, Object defaultValue) {
        // getAll hands back each value in its stored type, so callers cast it, as canAddFriend
        // does with Boolean. A missing key gives defaultValue.
        Object value = prefs.getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
