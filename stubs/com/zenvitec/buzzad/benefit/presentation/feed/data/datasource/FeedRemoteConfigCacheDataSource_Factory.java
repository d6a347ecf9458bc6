// Stand-in for the missing rest of the zenvitec ad/reward SDK (the Dagger factory of the feed config cache), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.data.datasource;

import com.zenvitec.buzzad.benefit.core.io.DataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedRemoteConfigCacheDataSource_Factory implements Factory<FeedRemoteConfigCacheDataSource> {
  private final Provider<DataStore> dataStoreProvider;

  public FeedRemoteConfigCacheDataSource_Factory(Provider<DataStore> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public FeedRemoteConfigCacheDataSource get() {
    return new FeedRemoteConfigCacheDataSource(dataStoreProvider.get());
  }

  public static FeedRemoteConfigCacheDataSource_Factory create(Provider<DataStore> dataStoreProvider) {
    return new FeedRemoteConfigCacheDataSource_Factory(dataStoreProvider);
  }
}
