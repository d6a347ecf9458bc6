// Stand-in for the missing rest of the zenvitec ad/reward SDK (Dagger-generated code for its stand-ins), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.potto;

import com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper;
import com.zenvitec.lottery.LotteryUseCase;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PottoViewModel_Factory implements Factory<PottoViewModel> {
  public final Provider pottoConfigProvider;
  public final Provider lotteryUseCaseProvider;
  public final Provider pottoStateUseCaseProvider;
  public final Provider pottoMapperProvider;
  public final Provider pottoAdLoaderProvider;
  public final Provider unitIdProvider;

  public PottoViewModel_Factory(Provider pottoConfigProvider, Provider lotteryUseCaseProvider, Provider pottoStateUseCaseProvider, Provider pottoMapperProvider, Provider pottoAdLoaderProvider, Provider unitIdProvider) {
    this.pottoConfigProvider = pottoConfigProvider;
    this.lotteryUseCaseProvider = lotteryUseCaseProvider;
    this.pottoStateUseCaseProvider = pottoStateUseCaseProvider;
    this.pottoMapperProvider = pottoMapperProvider;
    this.pottoAdLoaderProvider = pottoAdLoaderProvider;
    this.unitIdProvider = unitIdProvider;
  }

  @Override
  public PottoViewModel get() {
    return new PottoViewModel((PottoConfig) pottoConfigProvider.get(), (LotteryUseCase) lotteryUseCaseProvider.get(), (PottoStateUseCase) pottoStateUseCaseProvider.get(), (PottoMapper) pottoMapperProvider.get(), (PottoAdLoader) pottoAdLoaderProvider.get(), (String) unitIdProvider.get());
  }

  public static PottoViewModel_Factory create(Provider pottoConfigProvider, Provider lotteryUseCaseProvider, Provider pottoStateUseCaseProvider, Provider pottoMapperProvider, Provider pottoAdLoaderProvider, Provider unitIdProvider) {
    return new PottoViewModel_Factory(pottoConfigProvider, lotteryUseCaseProvider, pottoStateUseCaseProvider, pottoMapperProvider, pottoAdLoaderProvider, unitIdProvider);
  }
}
