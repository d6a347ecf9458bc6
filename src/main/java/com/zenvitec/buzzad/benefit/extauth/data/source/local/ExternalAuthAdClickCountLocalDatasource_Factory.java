/*
 * Supplies ExternalAuthAdClickCountLocalDatasource to Dagger. create() stores a DataStore
 * provider, and each get() reads it and constructs a fresh datasource through newInstance().
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.local;

import com.zenvitec.buzzad.benefit.core.io.DataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExternalAuthAdClickCountLocalDatasource_Factory implements Factory<ExternalAuthAdClickCountLocalDatasource> {
  public final Provider<DataStore> storeProvider;

  public ExternalAuthAdClickCountLocalDatasource_Factory(Provider<DataStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  public static ExternalAuthAdClickCountLocalDatasource_Factory create(
      Provider<DataStore> storeProvider) {
    return new ExternalAuthAdClickCountLocalDatasource_Factory(storeProvider);
  }

  /**
   * Static path that takes a ready DataStore and skips the provider, useful when wiring by hand.
   */
  public static ExternalAuthAdClickCountLocalDatasource newInstance(DataStore store) {
    return new ExternalAuthAdClickCountLocalDatasource(store);
  }

  @Override
  public ExternalAuthAdClickCountLocalDatasource get() {
    return newInstance(storeProvider.get());
  }
}
