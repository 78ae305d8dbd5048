package com.elnorex.phonelocation.util;

import android.content.Context;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

import java.util.Date;

/**
 * 输入校验与购买状态
 */
public class AppUtils {

    /**
     * 11 位手机号，1 开头，第二位 3-9
     */
    public static boolean isPhoneNumber(String phone) {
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
        return isPaid() || !(Boolean) SharePreferenceUtils.get("firstFree" + CacheUtils.getLoginData().getUserName(), false);
    }
}
