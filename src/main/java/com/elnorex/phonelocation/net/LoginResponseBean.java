/*
 * Wraps only the response head; the setter returns this so calls can chain.
 */
package com.elnorex.phonelocation.net;

/**
 * 登录结果
 */
public class LoginResponseBean {
    private ResponseHeadBean head;

    public ResponseHeadBean getHead() {
        return head;
    }

    public LoginResponseBean setHead(ResponseHeadBean head) {
        this.head = head;
        return this;
    }
}
