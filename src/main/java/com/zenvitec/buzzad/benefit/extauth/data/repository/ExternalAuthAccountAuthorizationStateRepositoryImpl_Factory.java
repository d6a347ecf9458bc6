/*
 * Builds ExternalAuthAccountAuthorizationStateRepositoryImpl objects for Dagger from a datasource
 * provider. create() stores the provider, and each get() asks it for a datasource and passes that
 * to newInstance(), so every get() yields a new repository. Callers that already hold a datasource
 * can call newInstance() directly and skip the provider.
 */
package com.zenvitec.buzzad.benefit.extauth.data.repository;

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountAuthorizationStateDatasource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExternalAuthAccountAuthorizationStateRepositoryImpl_Factory implements Factory<ExternalAuthAccountAuthorizationStateRepositoryImpl> {
  /**
   * Set once in the constructor and never reassigned, so repeated get() calls all read the same
   * provider.
   */
  public final Provider<ExternalAuthAccountAuthorizationStateDatasource> datasourceProvider;

  public ExternalAuthAccountAuthorizationStateRepositoryImpl_Factory(
      Provider<ExternalAuthAccountAuthorizationStateDatasource> datasourceProvider) {
    this.datasourceProvider = datasourceProvider;
  }

  public static ExternalAuthAccountAuthorizationStateRepositoryImpl_Factory create(
      Provider<ExternalAuthAccountAuthorizationStateDatasource> datasourceProvider) {
    return new ExternalAuthAccountAuthorizationStateRepositoryImpl_Factory(datasourceProvider);
  }

  public static ExternalAuthAccountAuthorizationStateRepositoryImpl newInstance(
      ExternalAuthAccountAuthorizationStateDatasource datasource) {
    return new ExternalAuthAccountAuthorizationStateRepositoryImpl(datasource);
  }

  @Override
  public ExternalAuthAccountAuthorizationStateRepositoryImpl get() {
    // The provider is read on every call rather than once at construction, so whether repositories
    // share one datasource depends on how that provider is bound.
    return newInstance(datasourceProvider.get());
  }
}
