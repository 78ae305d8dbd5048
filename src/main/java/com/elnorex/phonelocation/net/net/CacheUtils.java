/*
 * Keeps login data as JSON and the user name and password as plain strings in one preferences
 * file. init must run before any other method, because every accessor reads the store it creates.
 */
package com.elnorex.phonelocation.net.net;

import android.content.Context;

import com.elnorex.phonelocation.json.GsonHelper;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.util.SharedPrefsHelper;

/**
 * 登录信息和账号密码缓存（SharedPreferences）
 */
public class CacheUtils {
    /**
     * Null until init is called.
     */
    private static SharedPrefsHelper store;

    public static void init(Context context) {
        store = new SharedPrefsHelper(context, "cache_utils");
    }

    /**
     * 登录信息，未登录时返回空的 LoginVO
     */
    public static LoginVO getLoginData() {
        // A null parse result is replaced by an empty LoginVO, so callers never get null.
        LoginVO loginVO = GsonHelper.fromJson(store.getString("login_data", ""), LoginVO.class);
        return loginVO == null ? new LoginVO() : loginVO;
    }

    public static void setLoginData(LoginVO loginData) {
        store.putString("login_data", GsonHelper.toJson(loginData));
    }

    public static UserPassword getUserPassword() {
        // Missing keys come back as empty strings, not null.
        return new UserPassword(store.getString("user_name", ""), store.getString("password", ""));
    }

    /**
     * Both values are stored as given, without any encoding.
     */
    public static void setUserNamePassword(String userName, String password) {
        store.putString("user_name", userName);
        store.putString("password", password);
    }

    /**
     * Immutable pair returned by getUserPassword.
     */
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
