package com.zenvitec.buzzad.benefit.extauth.data.source.remote;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Returns a new ExternalAuthAccountRemoteDatasource on every get(), wrapping the
 * ExternalAuthServiceApi the provider returns for that call.
 */
public final class ExternalAuthAccountRemoteDatasource_Factory implements Factory<ExternalAuthAccountRemoteDatasource> {
  public final Provider<ExternalAuthServiceApi> providerProvider;

  public ExternalAuthAccountRemoteDatasource_Factory(
      Provider<ExternalAuthServiceApi> providerProvider) {
    this.providerProvider = providerProvider;
  }

  public static ExternalAuthAccountRemoteDatasource_Factory create(
      Provider<ExternalAuthServiceApi> providerProvider) {
    return new ExternalAuthAccountRemoteDatasource_Factory(providerProvider);
  }

  public static ExternalAuthAccountRemoteDatasource newInstance(ExternalAuthServiceApi api) {
    return new ExternalAuthAccountRemoteDatasource(api);
  }

  @Override
  public ExternalAuthAccountRemoteDatasource get() {
    // The API is resolved per call and never stored, so the provider controls whether instances
    // share it.
    return newInstance(providerProvider.get());
  }
}
