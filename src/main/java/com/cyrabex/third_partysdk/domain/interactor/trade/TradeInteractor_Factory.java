/*
 * Supplies TradeInteractor objects to Dagger, backed by a TradeRepository provider. get() routes
 * through provideInstance, which asks the provider for the repository on every call and returns a
 * new interactor. create builds the factory from a provider, and newTradeInteractor constructs
 * from a repository already in hand.
 */
package com.cyrabex.third_partysdk.domain.interactor.trade;

import com.cyrabex.third_partysdk.domain.repository.TradeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TradeInteractor_Factory implements Factory<TradeInteractor> {
  private final Provider<TradeRepository> tradeRepositoryProvider;

  public TradeInteractor_Factory(Provider<TradeRepository> tradeRepositoryProvider) {
    this.tradeRepositoryProvider = tradeRepositoryProvider;
  }

  @Override
  public TradeInteractor get() {
    return provideInstance(tradeRepositoryProvider);
  }

  public static TradeInteractor provideInstance(Provider<TradeRepository> tradeRepositoryProvider) {
    return new TradeInteractor(tradeRepositoryProvider.get());
  }

  public static TradeInteractor_Factory create(Provider<TradeRepository> tradeRepositoryProvider) {
    return new TradeInteractor_Factory(tradeRepositoryProvider);
  }

  public static TradeInteractor newTradeInteractor(TradeRepository tradeRepository) {
    return new TradeInteractor(tradeRepository);
  }
}
