package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 设置紧急联系人
 */
public class MarkEmergencyContactDto extends BaseDto {
}
