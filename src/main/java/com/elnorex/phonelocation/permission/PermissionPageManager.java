/*
 * Opens the system app-details settings screen for the running app's own package, where the user
 * can change its permissions. If the screen cannot be started, the exception is only logged.
 */
package com.elnorex.phonelocation.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionPageManager {

    private final String tag = "PermissionPageManager";

    private Context context;

    private String targetPackage = "com.example.demo";

    public PermissionPageManager(Context context) {
        this.context = context;
    }

    /**
     * Every device gets the same generic app details screen.
     */
    public void openPermissionPage() {
        launchAppSettings();
    }

    private void launchAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package comes from the context's package name rather than from targetPackage, so the
        // screen is always for the running app.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
