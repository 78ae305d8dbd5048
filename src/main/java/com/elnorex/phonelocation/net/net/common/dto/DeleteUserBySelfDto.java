/*
 * Carries the password with the inherited token.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 注销自己的账号
 */
public class DeleteUserBySelfDto extends BaseDto {
    /**
     * Set only by the constructor.
     */
    private String password;

    public DeleteUserBySelfDto(String password) {
        this.password = password;
    }
}
