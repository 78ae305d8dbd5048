/*
 * Carries user name and password with the token.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 注册或登录
 */
public class RegisterUserDto extends BaseDto {
    private String userName;
    private String password;

    /**
     * Order is userName, then password.
     */
    public RegisterUserDto(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
