/*
 * Builds the UserService binding: get() takes a RetrofitServiceCreator from its provider and has
 * ApplicationModule call createService(UserService.class) on it. Because nothing is cached, every
 * get() produces a service through the creator again. A null result is turned into a
 * NullPointerException instead of reaching the caller.
 */
package com.cyrabex.third_partysdk.app.core.di.modules;

import com.cyrabex.third_partysdk.data.net.retrofit.RetrofitServiceCreator;
import com.cyrabex.third_partysdk.data.net.retrofit.service.UserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideUserServiceFactory implements Factory<UserService> {
  private final ApplicationModule module;

  /**
   * Queried on each get() rather than at construction, so the creator is only built once a
   * UserService is actually requested.
   */
  private final Provider<RetrofitServiceCreator> retrofitServiceCreatorProvider;

  public ApplicationModule_ProvideUserServiceFactory(
      ApplicationModule module,
      Provider<RetrofitServiceCreator> retrofitServiceCreatorProvider) {
    this.module = module;
    this.retrofitServiceCreatorProvider = retrofitServiceCreatorProvider;
  }

  @Override
  public UserService get() {
    return provideInstance(module, retrofitServiceCreatorProvider);
  }

  public static UserService provideInstance(
      ApplicationModule module,
      Provider<RetrofitServiceCreator> retrofitServiceCreatorProvider) {
    // The creator is obtained before the module method runs; proxyProvideUserService skips that
    // step when the caller already holds a creator.
    return proxyProvideUserService(module, retrofitServiceCreatorProvider.get());
  }

  public static ApplicationModule_ProvideUserServiceFactory create(
      ApplicationModule module,
      Provider<RetrofitServiceCreator> retrofitServiceCreatorProvider) {
    return new ApplicationModule_ProvideUserServiceFactory(module, retrofitServiceCreatorProvider);
  }

  public static UserService proxyProvideUserService(
      ApplicationModule instance, RetrofitServiceCreator retrofitServiceCreator) {
    return Preconditions.checkNotNull(
        instance.provideUserService(retrofitServiceCreator),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
