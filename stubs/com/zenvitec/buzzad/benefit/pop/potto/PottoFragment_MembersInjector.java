// Stand-in for the missing rest of the zenvitec ad/reward SDK (Dagger-generated code for its stand-ins), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.potto;

import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.dagger.base.ViewModelFactory;

public final class PottoFragment_MembersInjector {
  private PottoFragment_MembersInjector() {
  }

  public static void injectPopEventTracker(PottoFragment instance, PopEventTracker popEventTracker) {
    instance.setPopEventTracker(popEventTracker);
  }

  public static void injectViewModelFactory(PottoFragment instance, ViewModelFactory viewModelFactory) {
    instance.setViewModelFactory(viewModelFactory);
  }
}
