/*
 * Sets the user and trade interactor fields on an existing QFApi object, taking each value from
 * its own Provider. injectMembers asks each provider once per call, user first and then trade, and
 * passes the results to the static setters. Those setters can also be called directly with
 * ready-made values.
 */
package com.cyrabex.third_partysdk;

import com.cyrabex.third_partysdk.domain.interactor.trade.TradeInteractor;
import com.cyrabex.third_partysdk.domain.interactor.user.UserInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QFApi_MembersInjector implements MembersInjector<QFApi> {
  private final Provider<UserInteractor> mUserInteractorProvider;

  private final Provider<TradeInteractor> mTradeInteractorProvider;

  public QFApi_MembersInjector(
      Provider<UserInteractor> mUserInteractorProvider,
      Provider<TradeInteractor> mTradeInteractorProvider) {
    this.mUserInteractorProvider = mUserInteractorProvider;
    this.mTradeInteractorProvider = mTradeInteractorProvider;
  }

  public static MembersInjector<QFApi> create(
      Provider<UserInteractor> mUserInteractorProvider,
      Provider<TradeInteractor> mTradeInteractorProvider) {
    return new QFApi_MembersInjector(mUserInteractorProvider, mTradeInteractorProvider);
  }

  @Override
  public void injectMembers(QFApi instance) {
    // Each call pulls values from the providers again, so whether a QFApi gets shared or new
    // interactors depends on how those providers are scoped.
    injectMUserInteractor(instance, mUserInteractorProvider.get());
    injectMTradeInteractor(instance, mTradeInteractorProvider.get());
  }

  /**
   * Writes the field directly, so QFApi's mUserInteractor must be visible from this package; the
   * value is stored without a null check.
   */
  public static void injectMUserInteractor(QFApi instance, UserInteractor mUserInteractor) {
    instance.mUserInteractor = mUserInteractor;
  }

  public static void injectMTradeInteractor(QFApi instance, TradeInteractor mTradeInteractor) {
    instance.mTradeInteractor = mTradeInteractor;
  }
}
