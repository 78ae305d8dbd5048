package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 处理好友请求
 */
public class ProcessRequestFriendDto extends BaseDto {
}
