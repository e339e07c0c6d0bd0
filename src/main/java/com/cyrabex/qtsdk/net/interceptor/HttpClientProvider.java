/*
 * Process-wide singleton that collects interceptors on one shared OkHttpClient.Builder and builds
 * clients from it.
 */
package com.cyrabex.qtsdk.net.interceptor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 提供带有SDK拦截器的 OkHttpClient
 */
public class HttpClientProvider {
    private static final HttpClientProvider INSTANCE = new HttpClientProvider();

    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

    public static HttpClientProvider getInstance() {
        return INSTANCE;
    }

    private HttpClientProvider() {
    }

    public void addInterceptor(Interceptor interceptor) {
        builder.addInterceptor(interceptor);
    }

    /**
     * Builds a new client on each call with the interceptors added so far; an interceptor added
     * later reaches only clients built after it.
     */
    public OkHttpClient getClient() {
        return builder.build();
    }
}
