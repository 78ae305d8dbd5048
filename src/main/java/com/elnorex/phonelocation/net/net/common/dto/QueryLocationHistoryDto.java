/*
 * Asks for one friend's track on one day.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 好友某天的轨迹，day 为 yyyy-MM-dd
 */
public class QueryLocationHistoryDto extends BaseDto {
    private String day;
    private String otherUserName;

    /**
     * Returns this; a field never set stays null.
     */
    public QueryLocationHistoryDto setDay(String day) {
        this.day = day;
        return this;
    }

    /**
     * Returns this so it can be chained with setDay.
     */
    public QueryLocationHistoryDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
