/*
 * One feature held by the user. AppUtils.isPaid treats a null expireTime as never expiring and
 * otherwise compares it with the current time.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

import java.util.Date;

/**
 * 用户已开通的功能及到期时间
 */
public class UserFeatureVO {
    private FeatureEnum feature;
    private Date expireTime;

    public FeatureEnum getFeature() {
        return feature;
    }

    public Date getExpireTime() {
        return expireTime;
    }
}
