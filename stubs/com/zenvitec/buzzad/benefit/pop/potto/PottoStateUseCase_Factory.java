// Stand-in for the missing rest of the zenvitec ad/reward SDK (Dagger-generated code for its stand-ins), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.potto;

import com.zenvitec.buzzad.benefit.core.io.DataStore;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PottoStateUseCase_Factory implements Factory<PottoStateUseCase> {
  public final Provider dataStoreProvider;

  public PottoStateUseCase_Factory(Provider dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public PottoStateUseCase get() {
    return new PottoStateUseCase((DataStore) dataStoreProvider.get());
  }

  public static PottoStateUseCase_Factory create(Provider dataStoreProvider) {
    return new PottoStateUseCase_Factory(dataStoreProvider);
  }
}
