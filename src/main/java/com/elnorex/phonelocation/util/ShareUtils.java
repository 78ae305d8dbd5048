/*
 * Starts system intents that share text or an image through a chooser, and that place a phone
 * call.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 系统分享与拨号
 */
public class ShareUtils {

    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * 图片先存入相册，再分享它的地址
     */
    public static void shareImage(Context context, String title, Bitmap bitmap) {
        // insertImage saves the bitmap to the device's image store under title and returns its
        // content URI as a string. If it returns null, nothing is shared.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, null);
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void callPhone(Context context, String number) {
        // ACTION_CALL dials at once instead of opening the dialer, so the CALL_PHONE permission
        // must already be granted.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }
}
