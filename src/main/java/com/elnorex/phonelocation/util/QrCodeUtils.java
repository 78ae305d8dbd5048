/*
 * Renders text as a QR code bitmap of the requested size, mapping each module of the ZXing bit
 * matrix to one of two ARGB colours. Optional encoding, error correction and margin settings are
 * passed to the writer only when non-empty, so ZXing defaults apply otherwise. The matrix is
 * copied into a row-major int array and written to the bitmap in one setPixels call.
 */
package com.elnorex.phonelocation.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {
    public static Bitmap createQrCode(String data, int desiredWidth, int desiredHeight
            , String encoding, String errorCorrection, String margin, int foregroundColor, int backgroundColor) {
        Bitmap resultBitmap;
        // Null or empty data, or a size of zero or less, returns null before any encoding is attempted.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        if (desiredWidth <= 0 || desiredHeight <= 0) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            if (!TextUtils.isEmpty(encoding)) {
                hints.put(EncodeHintType.CHARACTER_SET, encoding);
            }
            if (!TextUtils.isEmpty(errorCorrection)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
            }
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            QRCodeWriter writer = new QRCodeWriter();
            // Only WriterException is caught below; any other exception from encoding propagates
            // to the caller.
            BitMatrix matrix = writer.encode(data, BarcodeFormat.QR_CODE,
                    desiredWidth, desiredHeight, hints);

            // Pixels are stored row-major, so pixel (x, y) sits at y * width + x; with width 200,
            // pixel (3, 2) is index 403.
            int[] pixels = new int[desiredWidth * desiredHeight];

            for (int y = 0; y < desiredHeight; y++) {
                for (int x = 0; x < desiredWidth; x++) {
                    // Set modules take the foreground colour and unset ones the background colour,
                    // giving a bitmap the exact requested size.
                    if (matrix.get(x, y)) {
                        pixels[y * desiredWidth + x] = foregroundColor;
                    } else {
                        pixels[y * desiredWidth + x] = backgroundColor;
                    }
                }
            }

            resultBitmap = Bitmap.createBitmap(desiredWidth, desiredHeight,
                    Bitmap.Config.ARGB_8888);
            // The stride equals the width because the array holds tightly packed rows with no
            // padding.
            resultBitmap.setPixels(pixels, 0, desiredWidth, 0, 0, desiredWidth, desiredHeight);
        } catch (WriterException e) {
            resultBitmap = null;
            e.printStackTrace();
        }
        return resultBitmap;
    }
}
