/*
 * Carries only the sender's user name, with no setter or constructor.
 */
package com.elnorex.phonelocation.bean;

/**
 * 推送：好友报平安
 */
public class ISafeMsg {
    private String userName;

    public String getUserName() {
        return userName;
    }
}
