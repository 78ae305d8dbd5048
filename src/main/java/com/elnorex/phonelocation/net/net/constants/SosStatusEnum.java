/*
 * The two states of a help request, as read from SosInfoVO.getStatus.
 */
package com.elnorex.phonelocation.net.net.constants;

/**
 * 求助状态：求助中、已安全
 */
public enum SosStatusEnum {
    PENDING,
    SAFE
}
