/*
 * Same synchronous execution as ApiResponseCallAdapter but keeps the generic body type.
 */
package com.elnorex.phonelocation.net.net;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;

/**
 * 在调用线程上同步执行请求，返回 DataResponse
 */
public class DataResponseCallAdapter<T> implements CallAdapter<DataResponse<T>, DataResponse<T>> {
    /**
     * The full body type Retrofit needs to parse the response.
     */
    private final Type type;

    public DataResponseCallAdapter(Type type) {
        this.type = type;
    }

    @Override
    public Type responseType() {
        return type;
    }

    @Override
    public DataResponse<T> adapt(Call<DataResponse<T>> call) {
        // On failure a fresh DataResponse with null data and the error code is returned.
        return ApiResponseCallAdapter.execute(call, new DataResponse<T>());
    }
}
