package com.zenvitec.buzzad.benefit.extauth.data.repository;

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountAuthorizationStateDatasource;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Nothing is cached here, so every get() returns a new authorization-state repository built around
 * the datasource the provider hands back.
 */
public final class ExternalAuthAccountAuthorizationStateRepositoryImpl_Factory implements Factory<ExternalAuthAccountAuthorizationStateRepositoryImpl> {
  public final Provider<ExternalAuthAccountAuthorizationStateDatasource> providerProvider;

  public ExternalAuthAccountAuthorizationStateRepositoryImpl_Factory(
      Provider<ExternalAuthAccountAuthorizationStateDatasource> providerProvider) {
    this.providerProvider = providerProvider;
  }

  public static ExternalAuthAccountAuthorizationStateRepositoryImpl_Factory create(
      Provider<ExternalAuthAccountAuthorizationStateDatasource> providerProvider) {
    return new ExternalAuthAccountAuthorizationStateRepositoryImpl_Factory(providerProvider);
  }

  public static ExternalAuthAccountAuthorizationStateRepositoryImpl newInstance(
      ExternalAuthAccountAuthorizationStateDatasource datasource) {
    return new ExternalAuthAccountAuthorizationStateRepositoryImpl(datasource);
  }

  @Override
  public ExternalAuthAccountAuthorizationStateRepositoryImpl get() {
    // The datasource is fetched from the provider on each call. Whatever lifetime that provider
    // gives is the one the repository receives.
    return newInstance(providerProvider.get());
  }
}
