/*
 * Dagger factory for the DataStore that PopModule builds from a Context and an app key string.
 * Each get() reads both providers at that moment and passes their values to the module through the
 * static provideDataStore, which can also be called without a factory.
 */
package com.zenvitec.buzzad.benefit.pop.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.io.DataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PopModule_ProvideDataStoreFactory implements Factory<DataStore> {
  public final PopModule module;

  public final Provider<Context> contextProvider;

  public final Provider<String> appKeyProvider;

  public PopModule_ProvideDataStoreFactory(PopModule module, Provider<Context> contextProvider,
      Provider<String> appKeyProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appKeyProvider = appKeyProvider;
  }

  @Override
  public DataStore get() {
    return provideDataStore(module, contextProvider.get(), appKeyProvider.get());
  }

  public static PopModule_ProvideDataStoreFactory create(PopModule module,
      Provider<Context> contextProvider, Provider<String> appKeyProvider) {
    return new PopModule_ProvideDataStoreFactory(module, contextProvider, appKeyProvider);
  }

  public static DataStore provideDataStore(PopModule instance, Context context, String appKey) {
    // If the module returns a null DataStore, checkNotNullFromProvides throws instead of returning
    // it.
    return Preconditions.checkNotNullFromProvides(instance.provideDataStore(context, appKey));
  }
}
