/*
 * Turns a Retrofit call into its parsed body, run synchronously, and shares the failure handling
 * with DataResponseCallAdapter through execute.
 */
package com.elnorex.phonelocation.net.net;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;

/**
 * 在调用线程上同步执行请求，返回 ApiResponse
 */
public class ApiResponseCallAdapter<R extends ApiResponse> implements CallAdapter<R, R> {

    @Override
    public Type responseType() {
        return ApiResponse.class;
    }

    @SuppressWarnings("unchecked")
    @Override
    public R adapt(Call<R> call) {
        // The fallback is a plain ApiResponse cast to R.
        return execute(call, (R) new ApiResponse());
    }

    /**
     * 网络或 HTTP 错误不抛出，返回 failed（非 0 code 和提示信息）
     */
    static <R extends ApiResponse> R execute(Call<R> call, R failed) {
        try {
            // Blocks the calling thread until the response arrives.
            Response<R> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                return response.body();
            }
            // For example a 404 gives code 404 and "服务器异常(404)"; a 200 with an empty body gives
            // code 200, which success() still treats as failure.
            failed.setCode(response.code()).setMessage("服务器异常(" + response.code() + ")");
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, network or parsing, becomes code -1 with a fixed message.
            failed.setCode(-1).setMessage("网络异常，请稍后重试");
        }
        return failed;
    }
}
