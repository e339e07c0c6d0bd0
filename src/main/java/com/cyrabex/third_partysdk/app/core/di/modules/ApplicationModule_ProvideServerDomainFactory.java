/*
 * Exposes the ServerDomain string from ApplicationModule as a Factory; nothing is cached, so each
 * get() reads Config.getServerDomain() again through the module.
 */
package com.cyrabex.third_partysdk.app.core.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideServerDomainFactory implements Factory<String> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideServerDomainFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideInstance(module);
  }

  public static String provideInstance(ApplicationModule module) {
    return proxyProvideServerDomain(module);
  }

  public static ApplicationModule_ProvideServerDomainFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideServerDomainFactory(module);
  }

  /**
   * Throws NullPointerException with the given message if the module returns null, for example
   * when Config.getServerDomain() does.
   */
  public static String proxyProvideServerDomain(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideServerDomain(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
