/*
 * Shows toasts, gated by one shared static switch.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * When false, every method here returns without showing anything; the flag is global and
     * mutable from anywhere.
     */
    public static  boolean enabled = true;
    /**
     * 显示toast
     * @param context
     * @param msg
     */
    public static void showToast(Context context,CharSequence msg){
        if (enabled)
        Toast.makeText(context,msg , Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示toast
     * @param context
     * @param msg
     */
    public static void showToastWithDuration(Context context,CharSequence msg,int duration){
        if (enabled)
            Toast.makeText(context,msg , duration).show();
    }

    /**
     * 显示toast
     * @param context
     * @param msg
     */
    public static void showMessage(Context context, CharSequence msg){
        if (enabled)
            Toast.makeText(context,msg , Toast.LENGTH_SHORT).show();
    }
}
