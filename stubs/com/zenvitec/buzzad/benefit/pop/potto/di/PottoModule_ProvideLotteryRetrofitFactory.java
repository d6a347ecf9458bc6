// Stand-in for the missing rest of the zenvitec ad/reward SDK (Dagger-generated code for its stand-ins), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.potto.di;

import android.content.Context;
import retrofit2.Retrofit;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PottoModule_ProvideLotteryRetrofitFactory implements Factory<Retrofit> {
  public final Provider contextProvider;

  public PottoModule_ProvideLotteryRetrofitFactory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Retrofit get() {
    return PottoModule.INSTANCE.provideLotteryRetrofit((Context) contextProvider.get());
  }

  public static PottoModule_ProvideLotteryRetrofitFactory create(Provider contextProvider) {
    return new PottoModule_ProvideLotteryRetrofitFactory(contextProvider);
  }
}
