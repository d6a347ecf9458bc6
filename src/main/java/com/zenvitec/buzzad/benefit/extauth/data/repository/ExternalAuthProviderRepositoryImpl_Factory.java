/*
 * Creates ExternalAuthProviderRepositoryImpl objects for Dagger from two providers of the same
 * type, one for a remote and one for a local ExternalAuthProviderDatasource. Each get() reads both
 * providers, remote first, and passes the results to newInstance() in that order. The static
 * create() and the constructor take the providers in the same remote-then-local order.
 */
package com.zenvitec.buzzad.benefit.extauth.data.repository;

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthProviderDatasource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExternalAuthProviderRepositoryImpl_Factory implements Factory<ExternalAuthProviderRepositoryImpl> {
  /**
   * Remote and local providers share one type, so the compiler cannot catch them being swapped;
   * argument position alone decides which role each one gets.
   */
  public final Provider<ExternalAuthProviderDatasource> externalAuthProviderRemoteDatasourceProvider;

  public final Provider<ExternalAuthProviderDatasource> externalAuthProviderLocalDatasourceProvider;

  public ExternalAuthProviderRepositoryImpl_Factory(
      Provider<ExternalAuthProviderDatasource> externalAuthProviderRemoteDatasourceProvider,
      Provider<ExternalAuthProviderDatasource> externalAuthProviderLocalDatasourceProvider) {
    this.externalAuthProviderRemoteDatasourceProvider = externalAuthProviderRemoteDatasourceProvider;
    this.externalAuthProviderLocalDatasourceProvider = externalAuthProviderLocalDatasourceProvider;
  }

  public static ExternalAuthProviderRepositoryImpl_Factory create(
      Provider<ExternalAuthProviderDatasource> externalAuthProviderRemoteDatasourceProvider,
      Provider<ExternalAuthProviderDatasource> externalAuthProviderLocalDatasourceProvider) {
    // Forwards the providers in the order received, so a caller that passes local before remote
    // gets a factory with the two roles reversed.
    return new ExternalAuthProviderRepositoryImpl_Factory(externalAuthProviderRemoteDatasourceProvider, externalAuthProviderLocalDatasourceProvider);
  }

  public static ExternalAuthProviderRepositoryImpl newInstance(
      ExternalAuthProviderDatasource externalAuthProviderRemoteDatasource,
      ExternalAuthProviderDatasource externalAuthProviderLocalDatasource) {
    return new ExternalAuthProviderRepositoryImpl(externalAuthProviderRemoteDatasource, externalAuthProviderLocalDatasource);
  }

  @Override
  public ExternalAuthProviderRepositoryImpl get() {
    // The first argument becomes the remote datasource and the second the local one, following
    // newInstance()'s parameter order. Both providers are read anew on each call.
    return newInstance(externalAuthProviderRemoteDatasourceProvider.get(), externalAuthProviderLocalDatasourceProvider.get());
  }
}
