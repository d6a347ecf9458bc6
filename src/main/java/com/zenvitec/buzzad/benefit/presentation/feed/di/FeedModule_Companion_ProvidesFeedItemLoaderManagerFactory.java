/*
 * Creates the FeedItemLoaderManager from a UnitManager through the module. The component wraps
 * this factory in DoubleCheck, so per component the module is reached only once.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.di;

import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FeedModule_Companion_ProvidesFeedItemLoaderManagerFactory implements Factory<FeedItemLoaderManager> {
  public final Provider<UnitManager> unitManagerProvider;

  public FeedModule_Companion_ProvidesFeedItemLoaderManagerFactory(
      Provider<UnitManager> unitManagerProvider) {
    this.unitManagerProvider = unitManagerProvider;
  }

  @Override
  public FeedItemLoaderManager get() {
    // Fetches the UnitManager at get time; behind the component's InstanceFactory this is the
    // UnitManager passed to create.
    return providesFeedItemLoaderManager(unitManagerProvider.get());
  }

  public static FeedModule_Companion_ProvidesFeedItemLoaderManagerFactory create(
      Provider<UnitManager> unitManagerProvider) {
    return new FeedModule_Companion_ProvidesFeedItemLoaderManagerFactory(unitManagerProvider);
  }

  public static FeedItemLoaderManager providesFeedItemLoaderManager(UnitManager unitManager) {
    // Throws NullPointerException if the module returns null, so the memoized provider never
    // caches a null manager.
    return Preconditions.checkNotNullFromProvides(FeedModule.Companion.providesFeedItemLoaderManager(unitManager));
  }
}
