/*
 * Carries the phone to send the code to.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 发送注册验证码
 */
public class SendSmsCodeDto extends BaseDto {
    private String phone;

    /**
     * Set only by the constructor.
     */
    public SendSmsCodeDto(String phone) {
        this.phone = phone;
    }
}
