/*
 * Supplies ExternalAuthSessionRepositoryImpl to Dagger. Each get() takes a datasource from the
 * stored provider and passes it to newInstance(), so every call yields a separate repository built
 * around whatever datasource the provider returns.
 */
package com.zenvitec.buzzad.benefit.extauth.data.repository;

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthSessionDatasource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExternalAuthSessionRepositoryImpl_Factory implements Factory<ExternalAuthSessionRepositoryImpl> {
  public final Provider<ExternalAuthSessionDatasource> datasourceProvider;

  public ExternalAuthSessionRepositoryImpl_Factory(
      Provider<ExternalAuthSessionDatasource> datasourceProvider) {
    this.datasourceProvider = datasourceProvider;
  }

  public static ExternalAuthSessionRepositoryImpl_Factory create(
      Provider<ExternalAuthSessionDatasource> datasourceProvider) {
    return new ExternalAuthSessionRepositoryImpl_Factory(datasourceProvider);
  }

  /**
   * Static constructor wrapper for callers that hold a datasource already and need no provider.
   */
  public static ExternalAuthSessionRepositoryImpl newInstance(
      ExternalAuthSessionDatasource datasource) {
    return new ExternalAuthSessionRepositoryImpl(datasource);
  }

  @Override
  public ExternalAuthSessionRepositoryImpl get() {
    // The provider is consulted per call, not once at construction, so its binding decides whether
    // repositories share one datasource.
    return newInstance(datasourceProvider.get());
  }
}
