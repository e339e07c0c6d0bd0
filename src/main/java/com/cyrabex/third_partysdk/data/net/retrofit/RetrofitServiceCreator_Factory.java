/*
 * Builds RetrofitServiceCreator objects for Dagger from a base URL and an OkHttp3Creator. Each
 * get() call asks both providers for current values and constructs a new creator, so this factory
 * never caches an instance. create wraps existing providers into a factory, and
 * newRetrofitServiceCreator builds directly for callers that already hold the values.
 */
package com.cyrabex.third_partysdk.data.net.retrofit;

import com.cyrabex.third_partysdk.data.net.okhttp.OkHttp3Creator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RetrofitServiceCreator_Factory implements Factory<RetrofitServiceCreator> {
  private final Provider<String> baseUrlProvider;

  private final Provider<OkHttp3Creator> okHttp3CreatorProvider;

  public RetrofitServiceCreator_Factory(Provider<String> baseUrlProvider,
      Provider<OkHttp3Creator> okHttp3CreatorProvider) {
    this.baseUrlProvider = baseUrlProvider;
    this.okHttp3CreatorProvider = okHttp3CreatorProvider;
  }

  @Override
  public RetrofitServiceCreator get() {
    return provideInstance(baseUrlProvider, okHttp3CreatorProvider);
  }

  public static RetrofitServiceCreator provideInstance(Provider<String> baseUrlProvider, Provider<OkHttp3Creator> okHttp3CreatorProvider) {
    // The base URL is read before the OkHttp3Creator, and both are read at call time rather than
    // in the factory constructor.
    return new RetrofitServiceCreator(baseUrlProvider.get(), okHttp3CreatorProvider.get());
  }

  public static RetrofitServiceCreator_Factory create(Provider<String> baseUrlProvider, Provider<OkHttp3Creator> okHttp3CreatorProvider) {
    return new RetrofitServiceCreator_Factory(baseUrlProvider, okHttp3CreatorProvider);
  }

  public static RetrofitServiceCreator newRetrofitServiceCreator(String baseUrl, OkHttp3Creator okHttp3Creator) {
    return new RetrofitServiceCreator(baseUrl, okHttp3Creator);
  }
}
