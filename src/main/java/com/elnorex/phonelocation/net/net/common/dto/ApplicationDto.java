package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 注册设备用户
 */
public class ApplicationDto extends BaseDto {
}
