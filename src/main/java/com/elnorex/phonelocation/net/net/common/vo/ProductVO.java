/*
 * Product entry with a sku, a BigDecimal price and a list of ProductFeatureVO that starts empty
 * rather than null. checked is the only field with a setter, and that setter returns this for
 * chaining. The other fields are only read.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品
 */
public class ProductVO {
    private String sku;
    private BigDecimal price;
    private List<ProductFeatureVO> productFeatures = new ArrayList<>();
    private boolean checked;

    public String getSku() {
        return sku;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public List<ProductFeatureVO> getProductFeatures() {
        return productFeatures;
    }

    public boolean isChecked() {
        return checked;
    }

    public ProductVO setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }
}
