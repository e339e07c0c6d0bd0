/*
 * Produces the TradeRepository binding by first getting a TradeRepoImpl from its provider and then
 * passing it through ApplicationModule.provideTradeRepo, which returns it unchanged. Nothing is
 * cached, so each get() returns whatever the TradeRepoImpl provider yields at that moment, new or
 * shared depending on its scope.
 */
package com.cyrabex.third_partysdk.app.core.di.modules;

import com.cyrabex.third_partysdk.data.repository.TradeRepoImpl;
import com.cyrabex.third_partysdk.domain.repository.TradeRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideTradeRepoFactory
    implements Factory<TradeRepository> {
  private final ApplicationModule module;

  private final Provider<TradeRepoImpl> tradeRepositoryProvider;

  public ApplicationModule_ProvideTradeRepoFactory(
      ApplicationModule module,
      Provider<TradeRepoImpl> tradeRepositoryProvider) {
    this.module = module;
    this.tradeRepositoryProvider = tradeRepositoryProvider;
  }

  @Override
  public TradeRepository get() {
    return provideInstance(module, tradeRepositoryProvider);
  }

  /**
   * The provider is resolved before the module is called, so a failure while building
   * TradeRepoImpl surfaces here rather than inside the module.
   */
  public static TradeRepository provideInstance(
      ApplicationModule module,
      Provider<TradeRepoImpl> tradeRepositoryProvider) {
    return proxyProvideTradeRepo(module, tradeRepositoryProvider.get());
  }

  public static ApplicationModule_ProvideTradeRepoFactory create(
      ApplicationModule module,
      Provider<TradeRepoImpl> tradeRepositoryProvider) {
    return new ApplicationModule_ProvideTradeRepoFactory(module, tradeRepositoryProvider);
  }

  /**
   * Takes an already built implementation, so it can bind without a provider; a null argument
   * makes the null check throw.
   */
  public static TradeRepository proxyProvideTradeRepo(
      ApplicationModule instance, TradeRepoImpl tradeRepository) {
    return Preconditions.checkNotNull(
        instance.provideTradeRepo(tradeRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
