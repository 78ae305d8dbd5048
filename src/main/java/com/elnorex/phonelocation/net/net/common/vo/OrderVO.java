/*
 * Carries only an order's PayStatus, which has no setter and is only read.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.PayStatus;

/**
 * 订单状态
 */
public class OrderVO {
    private PayStatus payStatus;

    public PayStatus getPayStatus() {
        return payStatus;
    }
}
