/*
 * Wraps only the response head; the setter returns this so calls can chain.
 */
package com.elnorex.phonelocation.net;

/**
 * 注册结果
 */
public class RegisterResponseBean {
    private ResponseHeadBean head;

    public ResponseHeadBean getHead() {
        return head;
    }

    public RegisterResponseBean setHead(ResponseHeadBean head) {
        this.head = head;
        return this;
    }
}
