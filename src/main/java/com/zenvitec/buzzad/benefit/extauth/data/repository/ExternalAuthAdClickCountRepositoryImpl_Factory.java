/*
 * Provides ExternalAuthAdClickCountRepositoryImpl to Dagger. create() wraps a datasource provider,
 * and each get() draws a datasource from it and forwards it to newInstance(), which constructs the
 * repository.
 */
package com.zenvitec.buzzad.benefit.extauth.data.repository;

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAdClickCountDatasource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExternalAuthAdClickCountRepositoryImpl_Factory implements Factory<ExternalAuthAdClickCountRepositoryImpl> {
  public final Provider<ExternalAuthAdClickCountDatasource> datasourceProvider;

  public ExternalAuthAdClickCountRepositoryImpl_Factory(
      Provider<ExternalAuthAdClickCountDatasource> datasourceProvider) {
    this.datasourceProvider = datasourceProvider;
  }

  public static ExternalAuthAdClickCountRepositoryImpl_Factory create(
      Provider<ExternalAuthAdClickCountDatasource> datasourceProvider) {
    return new ExternalAuthAdClickCountRepositoryImpl_Factory(datasourceProvider);
  }

  /**
   * Takes a ready datasource instead of a provider, so tests or manual wiring can build the
   * repository without a Provider.
   */
  public static ExternalAuthAdClickCountRepositoryImpl newInstance(
      ExternalAuthAdClickCountDatasource datasource) {
    return new ExternalAuthAdClickCountRepositoryImpl(datasource);
  }

  @Override
  public ExternalAuthAdClickCountRepositoryImpl get() {
    // Runs the provider first and the constructor second. A new repository results on every call,
    // since this factory caches none.
    return newInstance(datasourceProvider.get());
  }
}
