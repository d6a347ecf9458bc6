/*
 * Supplies ExternalAuthAccountRepositoryImpl to Dagger. On each get() it pulls an
 * ExternalAuthAccountDatasource from the held provider and builds a repository around it through
 * newInstance().
 */
package com.zenvitec.buzzad.benefit.extauth.data.repository;

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountDatasource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExternalAuthAccountRepositoryImpl_Factory implements Factory<ExternalAuthAccountRepositoryImpl> {
  /**
   * Final and set in the constructor. The factory keeps no other state, so one instance can serve
   * any number of get() calls.
   */
  public final Provider<ExternalAuthAccountDatasource> datasourceProvider;

  public ExternalAuthAccountRepositoryImpl_Factory(
      Provider<ExternalAuthAccountDatasource> datasourceProvider) {
    this.datasourceProvider = datasourceProvider;
  }

  public static ExternalAuthAccountRepositoryImpl_Factory create(
      Provider<ExternalAuthAccountDatasource> datasourceProvider) {
    return new ExternalAuthAccountRepositoryImpl_Factory(datasourceProvider);
  }

  /**
   * Static path for callers that already hold a datasource; it bypasses the provider entirely.
   */
  public static ExternalAuthAccountRepositoryImpl newInstance(ExternalAuthAccountDatasource datasource) {
    return new ExternalAuthAccountRepositoryImpl(datasource);
  }

  @Override
  public ExternalAuthAccountRepositoryImpl get() {
    return newInstance(datasourceProvider.get());
  }
}
