package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 收到的求助列表
 */
public class ReceivedSosListDto extends BaseDto {
}
