/*
 * Each state carries the display text used for it.
 */
package com.elnorex.phonelocation.bean;

/**
 * 好友请求状态
 */
public enum FriendRequestStatusEnum {
    PENDING("待处理"),
    ACCEPT("已同意"),
    DENIED("已拒绝");

    /**
     * Set once per constant and never changed.
     */
    private final String desc;

    FriendRequestStatusEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
