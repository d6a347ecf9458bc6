// Stand-in for the missing rest of the zenvitec ad/reward SDK (external-auth data layer), not the real SDK: nothing is sent to a server.
package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthProvider
import com.zenvitec.buzzad.benefit.extauth.data.repository.*

class LoadExternalAuthCurrentProviderUseCase(private val repository: ExternalAuthProviderRepositoryImpl) {
    fun execute(): ExternalAuthProvider? = repository.load()
}

class LoadExternalAuthAccountIdUseCase(private val repository: ExternalAuthAccountIdRepositoryImpl) {
    fun execute(): String? = repository.datasource.load()
}

class LoadExternalAuthAdClickCountUseCase(private val repository: ExternalAuthAdClickCountRepositoryImpl) {
    fun execute(): Int = repository.datasource.load()
}

class IncrementExternalAuthAdClickCountUseCase(private val repository: ExternalAuthAdClickCountRepositoryImpl) {
    fun execute() = repository.datasource.save(repository.datasource.load() + 1)
}
