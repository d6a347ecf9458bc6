/*
 * Adapts the module's DailyRewardService method to Dagger's Factory interface. The instance form
 * reads a FeedConfig from its provider on each get, and the static form, which the component calls
 * directly, passes a given config straight to the module. Both paths end in the same null check on
 * the module's result.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.di;

import com.zenvitec.buzzad.benefit.base.internal.dailyreward.presentation.DailyRewardService;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FeedModule_Companion_ProvideDailyRewardServiceFactory implements Factory<DailyRewardService> {
  /**
   * Read again on every get, so each service is built from whatever config the provider returns at
   * that moment.
   */
  public final Provider<FeedConfig> configProvider;

  public FeedModule_Companion_ProvideDailyRewardServiceFactory(
      Provider<FeedConfig> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public DailyRewardService get() {
    return provideDailyRewardService(configProvider.get());
  }

  public static FeedModule_Companion_ProvideDailyRewardServiceFactory create(
      Provider<FeedConfig> configProvider) {
    // Only wraps the given provider; no config is read until get is called.
    return new FeedModule_Companion_ProvideDailyRewardServiceFactory(configProvider);
  }

  public static DailyRewardService provideDailyRewardService(FeedConfig config) {
    // Throws NullPointerException if the module method returns null, so callers never receive a
    // null service.
    return Preconditions.checkNotNullFromProvides(FeedModule.Companion.provideDailyRewardService(config));
  }
}
