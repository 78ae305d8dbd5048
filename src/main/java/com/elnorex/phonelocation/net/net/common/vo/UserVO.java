/*
 * Read-only friend entry: the friend's user name and the remark stored for them.
 */
package com.elnorex.phonelocation.net.net.common.vo;

/**
 * 好友信息
 */
public class UserVO {
    private String userName;
    private String friendRemark;

    public String getUserName() {
        return userName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }
}
