/*
 * Builds a new LotteryRemoteDataSource on each get(), from the LotteryServiceApi that
 * serviceApiProvider yields and a LotteryMapper made on the spot rather than taken from a
 * provider.
 */
package com.zenvitec.lottery.data;

import com.zenvitec.lottery.api.LotteryServiceApi;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LotteryRemoteDataSource_Factory implements Factory<LotteryRemoteDataSource> {
  public final Provider serviceApiProvider;

  public LotteryRemoteDataSource_Factory(Provider serviceApiProvider) {
    this.serviceApiProvider = serviceApiProvider;
  }

  @Override
  public LotteryRemoteDataSource get() {
    // The raw Provider returns Object, so this cast throws ClassCastException if it supplies
    // anything other than a LotteryServiceApi.
    return new LotteryRemoteDataSource((LotteryServiceApi) serviceApiProvider.get(), new LotteryMapper());
  }

  public static LotteryRemoteDataSource_Factory create(Provider serviceApiProvider) {
    return new LotteryRemoteDataSource_Factory(serviceApiProvider);
  }
}
