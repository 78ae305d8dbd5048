package com.elnorex.phonelocation.net.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnorex.phonelocation.json.GsonHelper;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;

/**
 * 登录信息和账号密码缓存（SharedPreferences）
 */
public class CacheUtils {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("cache_utils", Context.MODE_PRIVATE);
    }

    /**
     * 登录信息，未登录时返回空的 LoginVO
     */
    public static LoginVO getLoginData() {
        LoginVO loginVO = GsonHelper.fromJson(preferences.getString("login_data", ""), LoginVO.class);
        return loginVO == null ? new LoginVO() : loginVO;
    }

    public static void setLoginData(LoginVO loginData) {
        preferences.edit().putString("login_data", GsonHelper.toJson(loginData)).apply();
    }

    public static UserPassword getUserPassword() {
        return new UserPassword(preferences.getString("user_name", ""), preferences.getString("password", ""));
    }

    public static void setUserNamePassword(String userName, String password) {
        preferences.edit().putString("user_name", userName).putString("password", password).apply();
    }

    public static class UserPassword {
        private final String userName;
        private final String password;

        UserPassword(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }
    }
}
