/*
 * Registered with Retrofit, this factory picks a call adapter from a service method's declared
 * return type. It handles ApiResponse and DataResponse and declines every other type.
 */
package com.elnorex.phonelocation.net.net;

import android.util.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class CommonCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(type);
        Log.d("lhp", "rawType:" + rawType.getName());
        // Compares the full type, so only the plain, non-generic ApiResponse matches. DataResponse
        // is matched by its raw class, so parameterized forms also match, and the full type is
        // handed to the adapter.
        if (type == ApiResponse.class) {
            return new ApiResponseCallAdapter<>();
        } else if (rawType == DataResponse.class) {
            return new DataResponseCallAdapter<>(type);
        } else {
            // Returning null tells Retrofit this factory cannot handle the type, so Retrofit tries
            // its other registered factories.
            return null;
        }
    }
}
