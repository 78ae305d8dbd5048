/*
 * Answer to one friend request, plus the inherited token.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 处理好友请求（同意后双方互为好友）
 */
public class ProcessRequestFriendTwoWayDto extends BaseDto {
    private long id;
    private boolean accept;
    private String friendRemark;

    /**
     * id names the request, accept chooses agree or refuse, friendRemark is sent with it.
     */
    public ProcessRequestFriendTwoWayDto(long id, boolean accept, String friendRemark) {
        this.id = id;
        this.accept = accept;
        this.friendRemark = friendRemark;
    }
}
