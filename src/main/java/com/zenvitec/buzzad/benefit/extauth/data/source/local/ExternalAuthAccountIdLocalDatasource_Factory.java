/*
 * Builds ExternalAuthAccountIdLocalDatasource objects for Dagger from a DataStore provider. Each
 * get() fetches a DataStore and passes it to newInstance(), which constructs the datasource.
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.local;

import com.zenvitec.buzzad.benefit.core.io.DataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExternalAuthAccountIdLocalDatasource_Factory implements Factory<ExternalAuthAccountIdLocalDatasource> {
  public final Provider<DataStore> storeProvider;

  public ExternalAuthAccountIdLocalDatasource_Factory(Provider<DataStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  public static ExternalAuthAccountIdLocalDatasource_Factory create(Provider<DataStore> storeProvider) {
    return new ExternalAuthAccountIdLocalDatasource_Factory(storeProvider);
  }

  public static ExternalAuthAccountIdLocalDatasource newInstance(DataStore store) {
    return new ExternalAuthAccountIdLocalDatasource(store);
  }

  @Override
  public ExternalAuthAccountIdLocalDatasource get() {
    // No caching here: each call reads the provider again and returns a new datasource, which may
    // or may not share its DataStore with earlier ones.
    return newInstance(storeProvider.get());
  }
}
