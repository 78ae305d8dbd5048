package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 紧急联系人列表
 */
public class EmergencyContactListDto extends BaseDto {
}
