/*
 * Builds CustomPreviewMessageConfigRemoteDataSource instances for a dependency-injection graph:
 * get() pulls a CustomPreviewMessageHttpClient from the held provider and hands it to newInstance,
 * which calls the constructor directly.
 */
package com.zenvitec.buzzad.benefit.pop.preview.data.source.remote;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomPreviewMessageConfigRemoteDataSource_Factory implements Factory {
    public final Provider clientProvider;

    public CustomPreviewMessageConfigRemoteDataSource_Factory(Provider clientProvider) {
        this.clientProvider = clientProvider;
    }

    public static CustomPreviewMessageConfigRemoteDataSource_Factory create(Provider clientProvider) {
        return new CustomPreviewMessageConfigRemoteDataSource_Factory(clientProvider);
    }

    public static CustomPreviewMessageConfigRemoteDataSource newInstance(
            CustomPreviewMessageHttpClient client) {
        return new CustomPreviewMessageConfigRemoteDataSource(client);
    }

    @Override
    public CustomPreviewMessageConfigRemoteDataSource get() {
        // The provider is untyped, so its value is cast here; a provider yielding another type
        // fails with ClassCastException at get() time.
        return newInstance((CustomPreviewMessageHttpClient) clientProvider.get());
    }
}
