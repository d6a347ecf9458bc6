/*
 * Builds ExternalAuthSessionLocalDatasource objects for Dagger. Each get() asks the stored
 * DataStore provider for a store and constructs a new datasource around it through newInstance().
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.local;

import com.zenvitec.buzzad.benefit.core.io.DataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExternalAuthSessionLocalDatasource_Factory implements Factory<ExternalAuthSessionLocalDatasource> {
  public final Provider<DataStore> storeProvider;

  public ExternalAuthSessionLocalDatasource_Factory(Provider<DataStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  public static ExternalAuthSessionLocalDatasource_Factory create(Provider<DataStore> storeProvider) {
    return new ExternalAuthSessionLocalDatasource_Factory(storeProvider);
  }

  public static ExternalAuthSessionLocalDatasource newInstance(DataStore store) {
    return new ExternalAuthSessionLocalDatasource(store);
  }

  @Override
  public ExternalAuthSessionLocalDatasource get() {
    // The provider is read on every call, so its binding decides whether datasources share one
    // DataStore.
    return newInstance(storeProvider.get());
  }
}
