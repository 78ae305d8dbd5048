/*
 * Pages are counted from 0.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 好友列表/好友请求列表分页，pageIndex 从 0 开始
 */
public class FriendListDto extends BaseDto {
    private int pageIndex;

    /**
     * Returns this so it can be chained after construction.
     */
    public FriendListDto setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }
}
