/*
 * Response head whose setters return this so calls can chain.
 */
package com.elnorex.phonelocation.net;

/**
 * 返回头：resultCode 为 "0" 表示成功，resultMsg 为提示信息
 */
public class ResponseHeadBean {
    /**
     * A string, so success is tested with "0".equals, not a number compare.
     */
    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public ResponseHeadBean setResultCode(String resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public ResponseHeadBean setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
        return this;
    }
}
