/*
 * Lazily built Retrofit holder; services it creates parse JSON with GsonHelper's Gson and adapt
 * calls through CommonCallAdapterFactory.
 */
package com.elnorex.phonelocation.net.net;

import com.elnorex.phonelocation.json.GsonHelper;
import com.elnorex.phonelocation.util.AppUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 单例，服务地址取自 manifest 的 API_BASE_URL
 */
public class HttpUtils {
    private static HttpUtils instance;
    private final Retrofit retrofit;

    private HttpUtils() {
        // Reads API_BASE_URL once, when the first instance is built.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppUtils.getMetaData("API_BASE_URL"))
                .addConverterFactory(GsonConverterFactory.create(GsonHelper.createGson()))
                .addCallAdapterFactory(new CommonCallAdapterFactory())
                .build();
    }

    /**
     * synchronized so two threads cannot build two instances.
     */
    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /**
     * Builds a new service proxy on every call.
     */
    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }
}
