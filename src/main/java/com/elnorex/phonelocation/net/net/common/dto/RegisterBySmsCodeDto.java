/*
 * Registration with phone and SMS code, plus the inherited token.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 短信验证码注册
 */
public class RegisterBySmsCodeDto extends BaseDto {
    private String userName;
    private String password;
    private String phone;
    private String smsCode;

    /**
     * Order is userName, password, phone, smsCode.
     */
    public RegisterBySmsCodeDto(String userName, String password, String phone, String smsCode) {
        this.userName = userName;
        this.password = password;
        this.phone = phone;
        this.smsCode = smsCode;
    }
}
