/*
 * Builds one Retrofit instance from a base URL and the OkHttp client the provider supplies, then
 * turns service interfaces into callable proxies whose Observable results pass through
 * RxCallAdapterFactory's error mapping.
 */
package com.cyrabex.qtsdk.net.client;

import com.cyrabex.qtsdk.net.interceptor.HttpClientProvider;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description: RetroFit REST ApiClient
 */
public class ApiClient {
    private Retrofit retrofit;

    /**
     * validateEagerly makes create() check every method of a service interface at once, so a bad
     * annotation fails there rather than on the first call.
     */
    public ApiClient(String baseUrl, HttpClientProvider clientProvider) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxCallAdapterFactory.create())
                .client(clientProvider.getClient())
                .validateEagerly(true)
                .build();
    }

    /**
     * 创建ApiService对象
     * @param service 业务api service类对象
     * @return ApiService对象
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
