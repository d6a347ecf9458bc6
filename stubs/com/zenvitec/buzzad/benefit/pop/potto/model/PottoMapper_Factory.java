// Stand-in for the missing rest of the zenvitec ad/reward SDK (Dagger-generated code for its stand-ins), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.potto.model;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PottoMapper_Factory implements Factory<PottoMapper> {
  public final Provider contextProvider;

  public PottoMapper_Factory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PottoMapper get() {
    return new PottoMapper((Context) contextProvider.get());
  }

  public static PottoMapper_Factory create(Provider contextProvider) {
    return new PottoMapper_Factory(contextProvider);
  }
}
