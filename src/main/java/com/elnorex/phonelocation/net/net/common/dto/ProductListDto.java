/*
 * Asks for products of one feature, plus the token.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

/**
 * 商品列表
 */
public class ProductListDto extends BaseDto {
    private FeatureEnum feature;

    /**
     * Set only by the constructor.
     */
    public ProductListDto(FeatureEnum feature) {
        this.feature = feature;
    }
}
