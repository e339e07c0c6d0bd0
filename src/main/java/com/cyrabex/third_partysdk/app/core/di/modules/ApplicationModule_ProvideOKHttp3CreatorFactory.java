/*
 * Wraps ApplicationModule.provideOKHttp3Creator as a Factory, so each get() asks the module again,
 * and the module returns OkHttp3Creator.getInstance(). The static helpers let callers skip the
 * factory object. A null result from the module is rejected with a NullPointerException instead of
 * being passed on.
 */
package com.cyrabex.third_partysdk.app.core.di.modules;

import com.cyrabex.third_partysdk.data.net.okhttp.OkHttp3Creator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideOKHttp3CreatorFactory
    implements Factory<OkHttp3Creator> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideOKHttp3CreatorFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public OkHttp3Creator get() {
    return provideInstance(module);
  }

  public static OkHttp3Creator provideInstance(ApplicationModule module) {
    return proxyProvideOKHttp3Creator(module);
  }

  public static ApplicationModule_ProvideOKHttp3CreatorFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideOKHttp3CreatorFactory(module);
  }

  /**
   * Every other path ends here, so this is the single place where the null check is applied.
   */
  public static OkHttp3Creator proxyProvideOKHttp3Creator(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.provideOKHttp3Creator(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
