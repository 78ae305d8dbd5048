/*
 * Read-only order result: orderString is what goAlipay hands to PayTask.payV2, while goWeiXinPay
 * copies the remaining payment fields one by one into a PayReq.
 */
package com.elnorex.phonelocation.net.net.common.vo;

/**
 * 下单返回：订单号，支付宝的订单串，微信支付的参数
 */
public class ConfirmOrderVO {
    /**
     * Used on both payment paths.
     */
    private String orderNo;
    /**
     * Only the Alipay path reads it.
     */
    private String orderString;
    /**
     * appId through sign are only read by the WeChat path.
     */
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String packageValue;
    private String sign;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderString() {
        return orderString;
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
