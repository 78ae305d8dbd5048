package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 删除好友
 */
public class DeleteFriendDto extends BaseDto {
}
