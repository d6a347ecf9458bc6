/*
 * Yields the LotteryServiceApi that the LotteryModule singleton builds from a Retrofit instance.
 * It asks retrofitProvider for that Retrofit anew on each get() and holds no result itself.
 */
package com.zenvitec.lottery.di;

import com.zenvitec.lottery.api.LotteryServiceApi;
import retrofit2.Retrofit;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class LotteryModule_ProvideLotteryServiceApiFactory implements Factory<LotteryServiceApi> {
  public final Provider retrofitProvider;

  public LotteryModule_ProvideLotteryServiceApiFactory(Provider retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LotteryServiceApi get() {
    // The raw Provider's value is cast to Retrofit, which throws if the provider supplies another
    // type.
    return LotteryModule.INSTANCE.provideLotteryServiceApi((Retrofit) retrofitProvider.get());
  }

  public static LotteryModule_ProvideLotteryServiceApiFactory create(Provider retrofitProvider) {
    return new LotteryModule_ProvideLotteryServiceApiFactory(retrofitProvider);
  }
}
