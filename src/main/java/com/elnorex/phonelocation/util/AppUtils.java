/*
 * Static helpers that check form input and the logged-in user's purchase state, and that read
 * facts about the installed app. isPaid and canAddFriend read the cached LoginVO, and canAddFriend
 * also reads a per-user flag through SharePreferenceUtils. The app-info methods go through
 * MyApplication.appContext, so that context must already be set when they run. The rest query the
 * PackageManager or system settings, or set a TextView's typeface.
 */
package com.elnorex.phonelocation.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

import java.util.Date;

/**
 * 输入校验与购买状态；应用信息：名称、版本、清单 meta-data、已安装应用、悬浮窗权限、字体
 */
public class AppUtils {

    /**
     * 11 位手机号，1 开头，第二位 3-9
     */
    public static boolean isPhoneNumber(String phone) {
        // matches must cover the whole string. "13800000001" passes, while "12800000001" (second
        // digit 2) and the ten-digit "1380000000" fail. A null phone throws NullPointerException.
        return phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 校验手机号，不合格时提示
     */
    public static boolean isValidPhone(Context context, String phone) {
        if (isPhoneNumber(phone)) {
            return true;
        }
        ToastUtils.showToast(context, context.getString(R.string.username_only_input_phone_number));
        return false;
    }

    /**
     * 密码含有字母和数字以外的字符
     */
    public static boolean containsNonAlphanumeric(String password) {
        // The pattern also matches zero characters, so an empty password returns false. "abc_123"
        // returns true because of the underscore.
        return !password.matches("[A-Za-z0-9]*");
    }

    /**
     * 已购买定位功能：登录用户的功能里有 LOCATION 且未过期（没有到期时间的是永久会员）
     */
    public static boolean isPaid() {
        LoginVO login = CacheUtils.getLoginData();
        if (login.getUserFeatures() == null) {
            return false;
        }
        // Returns at the first LOCATION entry that has no expireTime or one after the current
        // moment. One valid entry is enough even if other LOCATION entries have expired.
        for (UserFeatureVO feature : login.getUserFeatures()) {
            if (feature.getFeature() == FeatureEnum.LOCATION
                    && (feature.getExpireTime() == null || feature.getExpireTime().after(new Date()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 已购买，或者还没用过首次免费添加
     */
    public static boolean canAddFriend() {
        // The flag key is "firstFree" plus the user name, so each account has its own free add.
        // The || skips the preference read for paid users. The stored value is cast to Boolean.
        // Example: key firstFree13800000001 absent gives false, so adding is allowed.
        return isPaid() || !(Boolean) SharePreferenceUtils.get("firstFree" + CacheUtils.getLoginData().getUserName(), false);
    }

    /**
     * 读取清单里 application 的 meta-data，没有时返回 ""
     */
    public static String getMetaData(String key) {
        try {
            Context context = MyApplication.appContext;
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing metaData bundle or a missing key gives "". Any other value goes through
            // String.valueOf, so an integer entry 5 becomes "5".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 应用名称（application 的 label）
     */
    public static String getAppName() {
        Context context = MyApplication.appContext;
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName() {
        Context context = MyApplication.appContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 默认下载地址：本应用在应用市场的页面
     */
    public static String getDefaultDownloadUrl() {
        return "market://details?id=" + MyApplication.appContext.getPackageName();
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // The lookup only tests existence: the package counts as installed exactly when no
            // NameNotFoundException is thrown.
            MyApplication.appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 是否可以显示悬浮窗
     */
    public static boolean checkFloatWindowPermission(Context context) {
        // From API 23, the overlay permission is granted in system settings and read with
        // canDrawOverlays. Below that, the manifest permission check decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return context.checkCallingOrSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 打开悬浮窗权限的设置页
     */
    public static void applyFloatWindowPermission(Context context) {
        // API 23 and up opens the overlay permission screen, and older versions open the app's
        // details page. The package: URI points either page at this app.
        String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.ACTION_MANAGE_OVERLAY_PERMISSION : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        Intent intent = new Intent(action, Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a context that is not an activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setFont(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT);
    }

    /**
     * 标题加粗
     */
    public static void styleTitle(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
