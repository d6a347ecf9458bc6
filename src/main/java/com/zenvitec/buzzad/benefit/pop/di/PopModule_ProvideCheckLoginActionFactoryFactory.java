/*
 * Adapts PopModule.provideCheckLoginActionFactory to a Factory. create() stores the module and
 * three providers. Each get() resolves all three providers again and passes the values to the
 * static provide method, which calls the module and rejects a null result. No result is cached, so
 * every get() asks the module again.
 */
package com.zenvitec.buzzad.benefit.pop.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.presentation.login.CheckLoginActionFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PopModule_ProvideCheckLoginActionFactoryFactory implements Factory<CheckLoginActionFactory> {
  public final PopModule module;

  public final Provider<Context> contextProvider;

  public final Provider<String> unitIdProvider;

  public final Provider<BuzzAdBenefitBaseConfig> configProvider;

  /**
   * The providers are held unresolved; nothing is read from them until get() runs.
   */
  public PopModule_ProvideCheckLoginActionFactoryFactory(PopModule module,
      Provider<Context> contextProvider, Provider<String> unitIdProvider,
      Provider<BuzzAdBenefitBaseConfig> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.unitIdProvider = unitIdProvider;
    this.configProvider = configProvider;
  }

  @Override
  public CheckLoginActionFactory get() {
    // Argument order matters. unitIdProvider feeds the unitId parameter, so it must supply the
    // unit ID and not another String binding.
    return provideCheckLoginActionFactory(module, contextProvider.get(), unitIdProvider.get(), configProvider.get());
  }

  public static PopModule_ProvideCheckLoginActionFactoryFactory create(PopModule module,
      Provider<Context> contextProvider, Provider<String> unitIdProvider,
      Provider<BuzzAdBenefitBaseConfig> configProvider) {
    return new PopModule_ProvideCheckLoginActionFactoryFactory(module, contextProvider, unitIdProvider, configProvider);
  }

  /**
   * Can be called without a factory instance, using values that are already resolved; get() is one
   * such caller.
   */
  public static CheckLoginActionFactory provideCheckLoginActionFactory(PopModule instance,
      Context context, String unitId, BuzzAdBenefitBaseConfig config) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
    // never receive a null CheckLoginActionFactory.
    return Preconditions.checkNotNullFromProvides(instance.provideCheckLoginActionFactory(context, unitId, config));
  }
}
