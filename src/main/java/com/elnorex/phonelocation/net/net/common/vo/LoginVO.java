/*
 * Login response with the token, the user name, a string-to-string config map and the user's
 * features. configs and userFeatures start as empty collections, not null. AppUtils and
 * WXPayEntryActivity read it through CacheUtils.getLoginData.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录返回：token、用户名、配置项和已开通的功能
 */
public class LoginVO {
    private String token;
    private String userName;
    private Map<String, String> configs = new HashMap<>();
    private List<UserFeatureVO> userFeatures = new ArrayList<>();

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getConfig(String key, String defaultValue) {
        // A null map is handled like a missing key, so defaultValue is returned in both cases.
        String value = configs == null ? null : configs.get(key);
        return value == null ? defaultValue : value;
    }

    public boolean getConfigBoolean(String key, boolean defaultValue) {
        // A missing key returns defaultValue, which goes through String.valueOf and back. A stored
        // value other than a case-insensitive "true", such as "1", parses to false even when
        // defaultValue is true.
        return Boolean.parseBoolean(getConfig(key, String.valueOf(defaultValue)));
    }

    public List<UserFeatureVO> getUserFeatures() {
        return userFeatures;
    }

    public LoginVO setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
        return this;
    }
}
