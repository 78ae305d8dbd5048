/*
 * The four payment states that OrderVO.getPayStatus can report.
 */
package com.elnorex.phonelocation.net.net.constants;

/**
 * 订单支付状态
 */
public enum PayStatus {
    PENDING,
    PAID,
    REFUNDED,
    CLOSED
}
