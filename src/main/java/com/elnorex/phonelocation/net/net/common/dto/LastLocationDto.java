/*
 * Names the friend whose last position is asked for.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 好友最后位置
 */
public class LastLocationDto extends BaseDto {
    private String otherUserName;

    /**
     * Returns this; left null when never called.
     */
    public LastLocationDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
