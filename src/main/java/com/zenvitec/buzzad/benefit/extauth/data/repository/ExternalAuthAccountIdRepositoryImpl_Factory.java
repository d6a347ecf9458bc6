/*
 * Wires ExternalAuthAccountIdRepositoryImpl into Dagger: each get() reads the stored datasource
 * provider and hands the datasource it returns to newInstance(), which calls the repository
 * constructor.
 */
package com.zenvitec.buzzad.benefit.extauth.data.repository;

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountIdDatasource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExternalAuthAccountIdRepositoryImpl_Factory implements Factory<ExternalAuthAccountIdRepositoryImpl> {
  public final Provider<ExternalAuthAccountIdDatasource> datasourceProvider;

  public ExternalAuthAccountIdRepositoryImpl_Factory(
      Provider<ExternalAuthAccountIdDatasource> datasourceProvider) {
    this.datasourceProvider = datasourceProvider;
  }

  public static ExternalAuthAccountIdRepositoryImpl_Factory create(
      Provider<ExternalAuthAccountIdDatasource> datasourceProvider) {
    return new ExternalAuthAccountIdRepositoryImpl_Factory(datasourceProvider);
  }

  public static ExternalAuthAccountIdRepositoryImpl newInstance(
      ExternalAuthAccountIdDatasource datasource) {
    return new ExternalAuthAccountIdRepositoryImpl(datasource);
  }

  @Override
  public ExternalAuthAccountIdRepositoryImpl get() {
    // Nothing is cached here, so two get() calls give two repositories. A null provider passed to
    // create() is not checked at that point and throws NullPointerException only when this line
    // dereferences it.
    return newInstance(datasourceProvider.get());
  }
}
