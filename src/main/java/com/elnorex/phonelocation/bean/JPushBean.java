/*
 * Read-only holder: no setters or constructor, so every field keeps its default (0 or null) unless
 * filled by reflection.
 */
package com.elnorex.phonelocation.bean;

/**
 * 好友请求（推送和列表项）：userName 请求方，otherUserName 被请求方
 */
public class JPushBean {
    private long id;
    private String userName;
    private String otherUserName;
    /**
     * One of pending, accepted or denied, each with its display text.
     */
    private FriendRequestStatusEnum requestStatus;
    /**
     * Kept as a plain string, not parsed into a date.
     */
    private String createTime;

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public FriendRequestStatusEnum getRequestStatus() {
        return requestStatus;
    }

    public String getCreateTime() {
        return createTime;
    }
}
