/*
 * Location report carrying coordinates and an address text, plus the inherited token.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 添加位置
 */
public class AddLocationDto extends BaseDto {
    private double latituide;
    private double logituide;
    private String address;

    /**
     * Order is latituide, then logituide, then address.
     */
    public AddLocationDto(double latituide, double logituide, String address) {
        this.latituide = latituide;
        this.logituide = logituide;
        this.address = address;
    }
}
