/*
 * Builds a new LotteryRepositoryImpl on every get() call from whatever remoteDataSourceProvider
 * yields at that moment, so no repository instance is shared between calls.
 */
package com.zenvitec.lottery.data;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LotteryRepositoryImpl_Factory implements Factory<LotteryRepositoryImpl> {
  public final Provider remoteDataSourceProvider;

  // The repository reads the data source alone; the remote data source makes its own mapper.
  public LotteryRepositoryImpl_Factory(Provider remoteDataSourceProvider, Provider mapperProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public LotteryRepositoryImpl get() {
    // The raw Provider's Object is cast here, which throws ClassCastException if the provider
    // supplies something other than a LotteryRemoteDataSource.
    return new LotteryRepositoryImpl((LotteryRemoteDataSource) remoteDataSourceProvider.get());
  }

  public static LotteryRepositoryImpl_Factory create(Provider remoteDataSourceProvider, Provider mapperProvider) {
    return new LotteryRepositoryImpl_Factory(remoteDataSourceProvider, mapperProvider);
  }
}
