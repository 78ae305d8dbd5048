/*
 * Result code and message shared by every API answer; setters return this so they can be chained.
 */
package com.elnorex.phonelocation.net.net;

/**
 * 接口返回：code 为 0 表示成功，900 表示登录失效，101 表示对方未注册
 */
public class ApiResponse {
    /**
     * Defaults to 0, so a fresh ApiResponse counts as success until setCode is called.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public ApiResponse setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ApiResponse setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Any non-zero code is a failure, including -1 and HTTP codes set by the call adapters.
     */
    public boolean success() {
        return code == 0;
    }
}
