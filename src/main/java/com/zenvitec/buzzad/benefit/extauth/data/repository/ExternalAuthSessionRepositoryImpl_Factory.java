package com.zenvitec.buzzad.benefit.extauth.data.repository;

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthSessionDatasource;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a new ExternalAuthSessionRepositoryImpl on every get(). The factory holds only the
 * provider of the session datasource.
 */
public final class ExternalAuthSessionRepositoryImpl_Factory implements Factory<ExternalAuthSessionRepositoryImpl> {
  public final Provider<ExternalAuthSessionDatasource> providerProvider;

  public ExternalAuthSessionRepositoryImpl_Factory(
      Provider<ExternalAuthSessionDatasource> providerProvider) {
    this.providerProvider = providerProvider;
  }

  public static ExternalAuthSessionRepositoryImpl_Factory create(
      Provider<ExternalAuthSessionDatasource> providerProvider) {
    return new ExternalAuthSessionRepositoryImpl_Factory(providerProvider);
  }

  public static ExternalAuthSessionRepositoryImpl newInstance(
      ExternalAuthSessionDatasource datasource) {
    return new ExternalAuthSessionRepositoryImpl(datasource);
  }

  @Override
  public ExternalAuthSessionRepositoryImpl get() {
    // The datasource is requested again on each call, so whether repositories share one depends
    // entirely on that provider.
    return newInstance(providerProvider.get());
  }
}
