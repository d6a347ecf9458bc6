/*
 * Builds ExternalAuthProviderRemoteDatasource objects for Dagger. Each get() reads the stored
 * ExternalAuthServiceApi provider and passes the API it returns to newInstance(), which calls the
 * datasource constructor.
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.remote;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExternalAuthProviderRemoteDatasource_Factory implements Factory<ExternalAuthProviderRemoteDatasource> {
  public final Provider<ExternalAuthServiceApi> apiProvider;

  public ExternalAuthProviderRemoteDatasource_Factory(
      Provider<ExternalAuthServiceApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static ExternalAuthProviderRemoteDatasource_Factory create(
      Provider<ExternalAuthServiceApi> apiProvider) {
    return new ExternalAuthProviderRemoteDatasource_Factory(apiProvider);
  }

  public static ExternalAuthProviderRemoteDatasource newInstance(
      ExternalAuthServiceApi api) {
    return new ExternalAuthProviderRemoteDatasource(api);
  }

  @Override
  public ExternalAuthProviderRemoteDatasource get() {
    // The provider is consulted on each call rather than at construction, and a null provider from
    // create() would throw NullPointerException here.
    return newInstance(apiProvider.get());
  }
}
