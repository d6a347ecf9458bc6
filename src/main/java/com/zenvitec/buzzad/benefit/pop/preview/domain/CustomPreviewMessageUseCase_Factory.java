/*
 * Supplies CustomPreviewMessageUseCase instances: get() asks both providers for a value on every
 * call and passes the unit id string and the repository, in that order, to the use case
 * constructor through newInstance.
 */
package com.zenvitec.buzzad.benefit.pop.preview.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomPreviewMessageUseCase_Factory implements Factory {
    public final Provider unitIdProvider;
    public final Provider repositoryProvider;

    public CustomPreviewMessageUseCase_Factory(Provider unitIdProvider, Provider repositoryProvider) {
        this.unitIdProvider = unitIdProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static CustomPreviewMessageUseCase_Factory create(Provider unitIdProvider, Provider repositoryProvider) {
        return new CustomPreviewMessageUseCase_Factory(unitIdProvider, repositoryProvider);
    }

    public static CustomPreviewMessageUseCase newInstance(
            String unitId, CustomPreviewMessageRepository repository) {
        return new CustomPreviewMessageUseCase(unitId, repository);
    }

    @Override
    public CustomPreviewMessageUseCase get() {
        // Both providers are read again on each call, so every get() builds a new use case; the
        // casts throw ClassCastException if a provider yields the wrong type.
        return newInstance((String) unitIdProvider.get(), (CustomPreviewMessageRepository) repositoryProvider.get());
    }
}
