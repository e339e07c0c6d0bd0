/*
 * Builds the TradeService binding: get() takes a RetrofitServiceCreator from its provider and has
 * ApplicationModule call createService(TradeService.class) on it. The result is never stored, so
 * each get() asks the creator for a service again. A null service becomes a NullPointerException
 * with a fixed message.
 */
package com.cyrabex.third_partysdk.app.core.di.modules;

import com.cyrabex.third_partysdk.data.net.retrofit.RetrofitServiceCreator;
import com.cyrabex.third_partysdk.data.net.retrofit.service.TradeService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideTradeServiceFactory implements Factory<TradeService> {
  private final ApplicationModule module;

  /**
   * Asked on every get() and never at construction, so the creator need not exist until the first
   * request.
   */
  private final Provider<RetrofitServiceCreator> retrofitServiceCreatorProvider;

  public ApplicationModule_ProvideTradeServiceFactory(
      ApplicationModule module,
      Provider<RetrofitServiceCreator> retrofitServiceCreatorProvider) {
    this.module = module;
    this.retrofitServiceCreatorProvider = retrofitServiceCreatorProvider;
  }

  @Override
  public TradeService get() {
    return provideInstance(module, retrofitServiceCreatorProvider);
  }

  /**
   * Resolves the provider first and then calls the module method; proxyProvideTradeService does
   * the second step alone when a creator is already at hand.
   */
  public static TradeService provideInstance(
      ApplicationModule module,
      Provider<RetrofitServiceCreator> retrofitServiceCreatorProvider) {
    return proxyProvideTradeService(module, retrofitServiceCreatorProvider.get());
  }

  public static ApplicationModule_ProvideTradeServiceFactory create(
      ApplicationModule module,
      Provider<RetrofitServiceCreator> retrofitServiceCreatorProvider) {
    return new ApplicationModule_ProvideTradeServiceFactory(module, retrofitServiceCreatorProvider);
  }

  public static TradeService proxyProvideTradeService(
      ApplicationModule instance, RetrofitServiceCreator retrofitServiceCreator) {
    return Preconditions.checkNotNull(
        instance.provideTradeService(retrofitServiceCreator),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
