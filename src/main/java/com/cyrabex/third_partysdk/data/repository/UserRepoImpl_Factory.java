/*
 * Supplies UserRepoImpl objects to Dagger from a UserService provider. Each get() resolves the
 * service and returns a new repository, so this factory shares no instance between calls. create
 * wraps the provider, and newUserRepoImpl builds from a service the caller already has.
 */
package com.cyrabex.third_partysdk.data.repository;

import com.cyrabex.third_partysdk.data.net.retrofit.service.UserService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserRepoImpl_Factory implements Factory<UserRepoImpl> {
  private final Provider<UserService> userServiceProvider;

  public UserRepoImpl_Factory(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public UserRepoImpl get() {
    return provideInstance(userServiceProvider);
  }

  public static UserRepoImpl provideInstance(Provider<UserService> userServiceProvider) {
    return new UserRepoImpl(userServiceProvider.get());
  }

  public static UserRepoImpl_Factory create(Provider<UserService> userServiceProvider) {
    return new UserRepoImpl_Factory(userServiceProvider);
  }

  public static UserRepoImpl newUserRepoImpl(UserService userService) {
    return new UserRepoImpl(userService);
  }
}
