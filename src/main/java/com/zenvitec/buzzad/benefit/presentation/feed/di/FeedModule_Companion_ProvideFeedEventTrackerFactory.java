/*
 * Turns a unit id into a FeedEventTracker through the module method, either from a String provider
 * on each get or from an id passed directly to the static method.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.di;

import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FeedModule_Companion_ProvideFeedEventTrackerFactory implements Factory<FeedEventTracker> {
  public final Provider<String> unitIdProvider;

  public FeedModule_Companion_ProvideFeedEventTrackerFactory(Provider<String> unitIdProvider) {
    this.unitIdProvider = unitIdProvider;
  }

  @Override
  public FeedEventTracker get() {
    // Resolves the unit id when the tracker is requested, not when the factory is constructed.
    return provideFeedEventTracker(unitIdProvider.get());
  }

  public static FeedModule_Companion_ProvideFeedEventTrackerFactory create(
      Provider<String> unitIdProvider) {
    return new FeedModule_Companion_ProvideFeedEventTrackerFactory(unitIdProvider);
  }

  public static FeedEventTracker provideFeedEventTracker(String unitId) {
    // A null result from the module is rejected with NullPointerException rather than returned.
    return Preconditions.checkNotNullFromProvides(FeedModule.Companion.provideFeedEventTracker(unitId));
  }
}
