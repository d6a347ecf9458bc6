/*
 * Exposes PopModule.provideBaseUrl as a Factory<String>. get() and the static provideBaseUrl both
 * call the module every time and keep no value.
 */
package com.zenvitec.buzzad.benefit.pop.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PopModule_ProvideBaseUrlFactory implements Factory<String> {
  public final PopModule module;

  public PopModule_ProvideBaseUrlFactory(PopModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideBaseUrl(module);
  }

  public static PopModule_ProvideBaseUrlFactory create(PopModule module) {
    return new PopModule_ProvideBaseUrlFactory(module);
  }

  public static String provideBaseUrl(PopModule instance) {
    // A null from the module becomes a NullPointerException here instead of reaching the injected
    // String.
    return Preconditions.checkNotNullFromProvides(instance.provideBaseUrl());
  }
}
