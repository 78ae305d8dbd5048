/*
 * Carries the area code to check, plus the token.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * 城市是否免费
 */
public class IsCityFreeDto extends BaseDto {
    /**
     * Set only by the constructor.
     */
    private String adCode;

    public IsCityFreeDto(String adCode) {
        this.adCode = adCode;
    }
}
