/*
 * Writes an error-level message to the Android log under the given tag.
 */
package com.elnorex.phonelocation.util;

import android.util.Log;

public class ErrorLogUtils {

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
