/*
 * Copies one asset into the app's files directory under the same name, 8 KB at a time, but only
 * when no file of that name exists there yet.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopyUtils {

    /**
     * 把 assets 里的文件复制到应用的 files 目录（已有时不再复制）
     */
    public static void copyAsset(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (file.exists()) {
            return;
        }
        // try-with-resources closes both streams whether the copy finishes or throws.
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // Failures are printed and the method returns normally.
            e.printStackTrace();
        }
    }
}
