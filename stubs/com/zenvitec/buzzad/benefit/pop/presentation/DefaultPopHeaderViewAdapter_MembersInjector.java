// Stand-in for the missing rest of the zenvitec ad/reward SDK (Dagger-generated code for its stand-ins), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.presentation;

import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig;

public final class DefaultPopHeaderViewAdapter_MembersInjector {
  private DefaultPopHeaderViewAdapter_MembersInjector() {
  }

  public static void injectPopConfig(DefaultPopHeaderViewAdapter instance, PopConfig popConfig) {
    instance.setPopConfig(popConfig);
  }

  public static void injectPopRemoteConfig(DefaultPopHeaderViewAdapter instance, PopRemoteConfig popRemoteConfig) {
    instance.setPopRemoteConfig(popRemoteConfig);
  }
}
