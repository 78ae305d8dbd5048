/*
 * Blocking GET that returns the body as text or throws.
 */
package com.elnorex.phonelocation.http;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 同步 GET 请求，失败时抛出异常
 */
public class HttpUtils {
    /**
     * One client is shared by every call so its connections and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static String get(String url) throws IOException {
        // try-with-resources closes the response on every path, including the non-2xx throw.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // Runs on the caller's thread, so callers need a background thread on Android.
            return response.body().string();
        }
    }
}
