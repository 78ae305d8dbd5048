/*
 * Checks which map apps are installed on the device and launches turn-by-turn routing to a given
 * coordinate in one of them through URI-scheme intents. The is*Installed methods each delegate to
 * isAppInstalled with a fixed package name, so callers can check for a map app before picking the
 * matching open* method. Each open* method catches every exception raised while building or
 * starting its intent, so a missing app or a malformed URI does not crash the caller.
 */
package com.elnorex.phonelocation.help;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MapNavigationHelper {

    /**
     * Copies every installed package name into a list and then checks for an exact, case-sensitive
     * match. Passing flag 0 asks for basic package info only.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // Returns false if the package list is null or empty.
        return packageNames.contains(packageName);
    }

    public static boolean isAutonaviInstalled(Context context) {
        return isAppInstalled(context, "com.autonavi.minimap");
    }

    public static void openAmapNavigation(Context context, LatLng latLng) {
        try {
            String name = "目的地";
            Intent intent = Intent.getIntent("androidamap://navi?sourceApplication="
                    + AppUtils.getAppName()
                    + "&poiname="
                    + name
                    + "&lat="
                    + latLng.latitude
                    + "&lon="
                    + latLng.longitude
                    + "&dev=0");
            // If no app handles the URI, the exception is only printed and the call returns
            // silently.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isTencentMapInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.map");
    }

    public static boolean isBaiduMapInstalled(Context context) {
        return isAppInstalled(context, "com.baidu.BaiduMap");
    }

    /**
     * Unlike the other two open methods, this one takes the destination name from the caller. The
     * name is concatenated into the URI as-is, without encoding.
     */
    public static void openTencentMapRoute(Context context, LatLng latLng, String name) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Coordinates go into tocoord as "lat,lng". For example, 39.9 and 116.4 give
            // tocoord=39.9,116.4.
            Uri data = Uri.parse("qqmap://map/routeplan?type=drive&to=" + name
                    + "&tocoord="
                    + latLng.latitude
                    + ","
                    + latLng.longitude);
            intent.setData(data);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing handler app, is reported to the user with a short
            // toast.
            Toast.makeText(context, "未安装腾讯地图", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openBaiduMapDirection(Context context, LatLng latLng) {
        try {
            Intent intent = Intent.getIntent("intent://map/direction?" +
                    "destination=" + "latlng:" + latLng.latitude + "," + latLng.longitude + "|name:目的地" +
                    "&coord_type=gcj02" +
                    "&mode=driving" +
                    "&&src=" + "appname" +
                    "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            context.startActivity(intent); // 启动调用
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
