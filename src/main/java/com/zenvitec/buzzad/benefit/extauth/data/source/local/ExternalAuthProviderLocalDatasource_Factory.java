/*
 * Provides ExternalAuthProviderLocalDatasource objects to Dagger by reading a DataStore from the
 * held provider on each get() and passing it to newInstance().
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.local;

import com.zenvitec.buzzad.benefit.core.io.DataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExternalAuthProviderLocalDatasource_Factory implements Factory<ExternalAuthProviderLocalDatasource> {
  /**
   * Set once in the constructor. A null provider is not rejected here and throws
   * NullPointerException only when get() dereferences it.
   */
  public final Provider<DataStore> storeProvider;

  public ExternalAuthProviderLocalDatasource_Factory(Provider<DataStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  public static ExternalAuthProviderLocalDatasource_Factory create(Provider<DataStore> storeProvider) {
    return new ExternalAuthProviderLocalDatasource_Factory(storeProvider);
  }

  public static ExternalAuthProviderLocalDatasource newInstance(DataStore store) {
    return new ExternalAuthProviderLocalDatasource(store);
  }

  @Override
  public ExternalAuthProviderLocalDatasource get() {
    return newInstance(storeProvider.get());
  }
}
