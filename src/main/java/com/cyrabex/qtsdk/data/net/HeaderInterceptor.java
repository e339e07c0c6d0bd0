/*
 * OkHttp interceptor that sets one fixed header on every request passing through it.
 */
package com.cyrabex.qtsdk.data.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 给每个请求加上固定的请求头
 */
public class HeaderInterceptor implements Interceptor {
    private final String name;
    private final String value;

    public HeaderInterceptor(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value already set under this name rather than adding a second one,
        // and the rebuilt request then continues down the chain.
        return chain.proceed(chain.request().newBuilder().header(name, value).build());
    }
}
