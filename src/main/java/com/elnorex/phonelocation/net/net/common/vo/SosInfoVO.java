/*
 * Read-only record of a received help request: the sender's user name, its SosStatusEnum state
 * (PENDING or SAFE), and the two Date values helpTime and safeTime.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.SosStatusEnum;

import java.util.Date;

/**
 * 收到的求助信息
 */
public class SosInfoVO {
    private String userName;
    private SosStatusEnum status;
    private Date helpTime;
    private Date safeTime;

    public String getUserName() {
        return userName;
    }

    public SosStatusEnum getStatus() {
        return status;
    }

    public Date getHelpTime() {
        return helpTime;
    }

    public Date getSafeTime() {
        return safeTime;
    }
}
