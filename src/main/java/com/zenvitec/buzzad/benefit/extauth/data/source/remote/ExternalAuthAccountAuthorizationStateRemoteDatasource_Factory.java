/*
 * Supplies ExternalAuthAccountAuthorizationStateRemoteDatasource to Dagger. create() stores an
 * ExternalAuthServiceApi provider, and each get() draws an API object from it and passes it to
 * newInstance(), which constructs a new remote datasource.
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.remote;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExternalAuthAccountAuthorizationStateRemoteDatasource_Factory implements Factory<ExternalAuthAccountAuthorizationStateRemoteDatasource> {
  public final Provider<ExternalAuthServiceApi> apiProvider;

  public ExternalAuthAccountAuthorizationStateRemoteDatasource_Factory(
      Provider<ExternalAuthServiceApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static ExternalAuthAccountAuthorizationStateRemoteDatasource_Factory create(
      Provider<ExternalAuthServiceApi> apiProvider) {
    return new ExternalAuthAccountAuthorizationStateRemoteDatasource_Factory(apiProvider);
  }

  public static ExternalAuthAccountAuthorizationStateRemoteDatasource newInstance(
      ExternalAuthServiceApi api) {
    // Callers holding an ExternalAuthServiceApi can use this directly and bypass the provider.
    return new ExternalAuthAccountAuthorizationStateRemoteDatasource(api);
  }

  @Override
  public ExternalAuthAccountAuthorizationStateRemoteDatasource get() {
    // A new datasource results on every call; whether they share an API object depends on the
    // provider's binding.
    return newInstance(apiProvider.get());
  }
}
