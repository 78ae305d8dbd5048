/*
 * Friend request naming the other user and a remark.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 请求关注好友
 */
public class RequestFriendDto extends BaseDto {
    private String otherUserName;
    private String friendRemark;

    /**
     * Both setters return this; a field never set stays null.
     */
    public RequestFriendDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public RequestFriendDto setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
        return this;
    }
}
