package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 发送求助
 */
public class SendSosDto extends BaseDto {
}
