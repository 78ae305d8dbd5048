/*
 * Opens the default download URL with a VIEW intent; whichever app handles that URL shows it.
 */
package com.elnorex.phonelocation.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elnorex.phonelocation.util.AppUtils;

public class MarketUtils {

    /**
     * 打开应用市场里本应用的页面
     */
    public static void openMarket(Context context) {
        // No resolve check before starting.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getDefaultDownloadUrl())));
    }
}
