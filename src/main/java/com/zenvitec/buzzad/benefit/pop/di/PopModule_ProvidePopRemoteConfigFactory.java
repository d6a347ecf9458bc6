/*
 * Dagger Factory for the PopRemoteConfig that PopModule supplies. Both get() and the static
 * providePopRemoteConfig call the module's providePopRemoteConfig on every request and keep no
 * result, and checkNotNullFromProvides throws if the module returns null.
 */
package com.zenvitec.buzzad.benefit.pop.di;

import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PopModule_ProvidePopRemoteConfigFactory implements Factory<PopRemoteConfig> {
  public final PopModule module;

  public PopModule_ProvidePopRemoteConfigFactory(PopModule module) {
    this.module = module;
  }

  @Override
  public PopRemoteConfig get() {
    return providePopRemoteConfig(module);
  }

  public static PopModule_ProvidePopRemoteConfigFactory create(PopModule module) {
    return new PopModule_ProvidePopRemoteConfigFactory(module);
  }

  public static PopRemoteConfig providePopRemoteConfig(PopModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePopRemoteConfig());
  }
}
