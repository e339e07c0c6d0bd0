/*
 * Supplies TradeRepoImpl objects to Dagger from a TradeService provider. get() resolves the
 * service on each call and builds a new repository. create builds the factory, and
 * newTradeRepoImpl constructs directly from an existing service.
 */
package com.cyrabex.third_partysdk.data.repository;

import com.cyrabex.third_partysdk.data.net.retrofit.service.TradeService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TradeRepoImpl_Factory implements Factory<TradeRepoImpl> {
  private final Provider<TradeService> tradeServiceProvider;

  public TradeRepoImpl_Factory(Provider<TradeService> tradeServiceProvider) {
    this.tradeServiceProvider = tradeServiceProvider;
  }

  @Override
  public TradeRepoImpl get() {
    return provideInstance(tradeServiceProvider);
  }

  public static TradeRepoImpl provideInstance(Provider<TradeService> tradeServiceProvider) {
    // The service is not fetched from the provider until an instance is actually requested.
    return new TradeRepoImpl(tradeServiceProvider.get());
  }

  public static TradeRepoImpl_Factory create(Provider<TradeService> tradeServiceProvider) {
    return new TradeRepoImpl_Factory(tradeServiceProvider);
  }

  public static TradeRepoImpl newTradeRepoImpl(TradeService tradeService) {
    return new TradeRepoImpl(tradeService);
  }
}
