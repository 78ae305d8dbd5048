/*
 * Sets up the whole process before any activity starts. onCreate initialises preferences, the
 * cache and the HTTP client, then crash reporting, push (with MainActivity as its target) and the
 * map SDK using GCJ02 coordinates. attachBaseContext runs earlier: it installs MultiDex and, on
 * one manufacturer, stops the finalizer watchdog. A static list holds the activities that callers
 * add and remove, so finishAllActivities can close them from the newest first.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.gta.utils.thirdParty.jPush.JPushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 软件开始运行
 */
public class MyApplication extends Application {

    /**
     * Set at the very start of onCreate, so code that runs after that point can use it.
     */
    public static Context appContext;
    private static List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;

        SharePreferenceUtils.initSharePreference(this);
        CacheUtils.init(this);
        try {
            // Creates the shared HTTP client early. A failure is only logged, so startup
            // continues.
            HttpUtils.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        JPushManager.getInstance().init(this, MainActivity.class);
        JPushManager.getInstance().setDebugMode(true);
        initMap();
    }

    //初始化地图，必须在Activity的oncreate之前运行
    private void initMap() {
        try {
            SDKInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            // If initialising with the application context throws, it tries again with the
            // application object itself.
            SDKInitializer.initialize(this);
        }
        //设置使用的坐标类型为国测局坐标（GCJ02）
        SDKInitializer.setCoordType(CoordType.GCJ02);
    }

    /**
     * 将Activity添加到集合
     */
    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 将Activty从集合移除
     */
    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有Activity
     */
    public static void finishAllActivities() {
        // Walks from the newest entry to the oldest. Entries stay in the list until removeActivity
        // is called for them.
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded by everything that follows.
        MultiDex.install(this);
        disableFinalizerWatchdog();
    }

    /**
     * 在OPPO手机上停用finalizer监视线程
     */
    public void disableFinalizerWatchdog() {
        // Returns at once unless the upper-cased manufacturer string matches the one checked here.
        if (!"OPPO".equals(Build.MANUFACTURER.toUpperCase())) {
            return;
        }

        try {
            // Reaches into a runtime-internal daemon class: stop is declared on its superclass,
            // and INSTANCE is a static field read with a null receiver. Any Throwable is logged
            // and ignored, so runtimes without these members simply keep the watchdog.
            Class<?> daemonClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method stopMethod = daemonClass.getSuperclass().getDeclaredMethod("stop");
            stopMethod.setAccessible(true);

            Field field = daemonClass.getDeclaredField("INSTANCE");
            field.setAccessible(true);

            Object obj = field.get(null);
            stopMethod.invoke(obj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
