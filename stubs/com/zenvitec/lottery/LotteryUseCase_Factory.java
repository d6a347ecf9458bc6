// Stand-in for the missing rest of the zenvitec ad/reward SDK (Dagger-generated code for its stand-ins), not the real SDK.
package com.zenvitec.lottery;

import com.zenvitec.lottery.domain.LotteryRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class LotteryUseCase_Factory implements Factory<LotteryUseCase> {
  public final Provider repositoryProvider;

  public LotteryUseCase_Factory(Provider repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LotteryUseCase get() {
    return new LotteryUseCase((LotteryRepository) repositoryProvider.get());
  }

  public static LotteryUseCase_Factory create(Provider repositoryProvider) {
    return new LotteryUseCase_Factory(repositoryProvider);
  }
}
