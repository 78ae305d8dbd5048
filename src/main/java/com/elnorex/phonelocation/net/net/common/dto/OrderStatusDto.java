/*
 * Names the order whose status is asked for, plus the inherited token.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 订单状态
 */
public class OrderStatusDto extends BaseDto {
    private String orderNo;

    /**
     * Takes the order number from ConfirmOrderVO.
     */
    public OrderStatusDto(String orderNo) {
        this.orderNo = orderNo;
    }
}
