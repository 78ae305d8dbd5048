package com.elnorex.phonelocation.bean.eventbus;

/**
 * Event reporting the outcome of a payment: on success the order number to poll, otherwise a
 * message. The setters return this so they can be chained.
 */
public class PayEvent {
    /**
     * PayDao sets orderNo only on success and msg only on failure; the other one stays null.
     */
    private boolean succesed;
    private String msg;
    private String orderNo;

    public boolean isSuccesed() {
        return succesed;
    }

    public PayEvent setSuccesed(boolean succesed) {
        this.succesed = succesed;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public PayEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public PayEvent setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }
}
