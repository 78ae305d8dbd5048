/*
 * Order request with the inherited token; it has no getters.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

import java.math.BigDecimal;

/**
 * 下单
 */
public class ConfirmOrderDto extends BaseDto {
    private String sku;
    private PayTypeEnum payType;
    private String remark;
    private String payAppStatus;
    /**
     * BigDecimal keeps the amount exact, without binary rounding.
     */
    private BigDecimal price;

    /**
     * Order of arguments is sku, payType, remark, payAppStatus, price.
     */
    public ConfirmOrderDto(String sku, PayTypeEnum payType, String remark, String payAppStatus, BigDecimal price) {
        this.sku = sku;
        this.payType = payType;
        this.remark = remark;
        this.payAppStatus = payAppStatus;
        this.price = price;
    }
}
