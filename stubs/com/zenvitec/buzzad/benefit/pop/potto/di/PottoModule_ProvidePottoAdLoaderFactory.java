// Stand-in for the missing rest of the zenvitec ad/reward SDK (Dagger-generated code for its stand-ins), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.potto.di;

import com.zenvitec.buzzad.benefit.pop.potto.PottoAdLoader;
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PottoModule_ProvidePottoAdLoaderFactory implements Factory<PottoAdLoader> {
  public final Provider pottoConfigProvider;

  public PottoModule_ProvidePottoAdLoaderFactory(Provider pottoConfigProvider) {
    this.pottoConfigProvider = pottoConfigProvider;
  }

  @Override
  public PottoAdLoader get() {
    return PottoModule.INSTANCE.providePottoAdLoader((PottoConfig) pottoConfigProvider.get());
  }

  public static PottoModule_ProvidePottoAdLoaderFactory create(Provider pottoConfigProvider) {
    return new PottoModule_ProvidePottoAdLoaderFactory(pottoConfigProvider);
  }
}
