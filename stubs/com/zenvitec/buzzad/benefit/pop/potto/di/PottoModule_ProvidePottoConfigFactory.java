// Stand-in for the missing rest of the zenvitec ad/reward SDK (Dagger-generated code for its stand-ins), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.potto.di;

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PottoModule_ProvidePottoConfigFactory implements Factory<PottoConfig> {
  public final Provider unitIdProvider;
  public final Provider configProvider;

  public PottoModule_ProvidePottoConfigFactory(Provider unitIdProvider, Provider configProvider) {
    this.unitIdProvider = unitIdProvider;
    this.configProvider = configProvider;
  }

  @Override
  public PottoConfig get() {
    return PottoModule.INSTANCE.providePottoConfig((String) unitIdProvider.get(), (BuzzAdBenefitBaseConfig) configProvider.get());
  }

  public static PottoModule_ProvidePottoConfigFactory create(Provider unitIdProvider, Provider configProvider) {
    return new PottoModule_ProvidePottoConfigFactory(unitIdProvider, configProvider);
  }
}
