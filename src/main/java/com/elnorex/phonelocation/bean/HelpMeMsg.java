/*
 * Carries only the sender's user name, with no setter or constructor.
 */
package com.elnorex.phonelocation.bean;

/**
 * 推送：好友发来的 SOS 求助
 */
public class HelpMeMsg {
    private String userName;

    public String getUserName() {
        return userName;
    }
}
