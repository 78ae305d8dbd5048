package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 修改好友备注
 */
public class UpdateFriendRemarkDto extends BaseDto {
}
