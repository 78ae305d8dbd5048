package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 修改密码
 */
public class ChangePasswordDto extends BaseDto {
}
