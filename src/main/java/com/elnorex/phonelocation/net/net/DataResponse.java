/*
 * Adds a data payload; failures built by the call adapters leave it null.
 */
package com.elnorex.phonelocation.net.net;

/**
 * 带数据的接口返回
 */
public class DataResponse<T> extends ApiResponse {
    private T data;

    public T getData() {
        return data;
    }
}
