package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 添加位置
 */
public class AddLocationDto extends BaseDto {
}
