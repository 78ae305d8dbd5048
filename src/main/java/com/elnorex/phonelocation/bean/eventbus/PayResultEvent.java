package com.elnorex.phonelocation.bean.eventbus;

/**
 * Event reporting the final state of an order, with a message when it did not succeed. The
 * setters return this so they can be chained.
 */
public class PayResultEvent {
    private boolean succes;
    /**
     * result carries the message for an order that did not succeed; on success it may be unset.
     */
    private String result;

    public boolean isSucces() {
        return succes;
    }

    public PayResultEvent setSucces(boolean succes) {
        this.succes = succes;
        return this;
    }

    public String getResult() {
        return result;
    }

    public PayResultEvent setResult(String result) {
        this.result = result;
        return this;
    }
}
