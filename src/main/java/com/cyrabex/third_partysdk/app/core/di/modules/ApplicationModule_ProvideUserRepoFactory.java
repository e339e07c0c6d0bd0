/*
 * Produces the UserRepository binding by getting a UserRepoImpl from its provider and passing it
 * through ApplicationModule.provideUserRepo, which returns the same object typed as the interface.
 * No instance is kept, so sharing across calls depends entirely on how the UserRepoImpl provider
 * is scoped.
 */
package com.cyrabex.third_partysdk.app.core.di.modules;

import com.cyrabex.third_partysdk.data.repository.UserRepoImpl;
import com.cyrabex.third_partysdk.domain.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideUserRepoFactory implements Factory<UserRepository> {
  private final ApplicationModule module;

  private final Provider<UserRepoImpl> userRepoProvider;

  public ApplicationModule_ProvideUserRepoFactory(
      ApplicationModule module,
      Provider<UserRepoImpl> userRepoProvider) {
    this.module = module;
    this.userRepoProvider = userRepoProvider;
  }

  @Override
  public UserRepository get() {
    return provideInstance(module, userRepoProvider);
  }

  public static UserRepository provideInstance(
      ApplicationModule module,
      Provider<UserRepoImpl> userRepoProvider) {
    // Building UserRepoImpl happens here before the module runs, so its own dependencies are
    // resolved first.
    return proxyProvideUserRepo(module, userRepoProvider.get());
  }

  public static ApplicationModule_ProvideUserRepoFactory create(
      ApplicationModule module,
      Provider<UserRepoImpl> userRepoProvider) {
    return new ApplicationModule_ProvideUserRepoFactory(module, userRepoProvider);
  }

  /**
   * Works with a ready UserRepoImpl and no provider; a null argument comes back from the module as
   * null and trips the check.
   */
  public static UserRepository proxyProvideUserRepo(
      ApplicationModule instance, UserRepoImpl userRepo) {
    return Preconditions.checkNotNull(
        instance.provideUserRepo(userRepo),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
