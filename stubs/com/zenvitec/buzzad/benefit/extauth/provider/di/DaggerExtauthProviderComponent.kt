// Stand-in for the missing rest of the zenvitec ad/reward SDK (external-auth data layer), not the real SDK: nothing is sent to a server.
package com.zenvitec.buzzad.benefit.extauth.provider.di

import android.content.Context
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.extauth.data.source.local.*
import com.zenvitec.buzzad.benefit.extauth.data.source.remote.*
import com.zenvitec.buzzad.benefit.extauth.data.repository.*
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.*
import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderManager
import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderTickerManager

/** Hand-wired in place of the generated component: every object is built from one DataStore. */
class DaggerExtauthProviderComponent private constructor(context: Context) {
    private val store = DataStore(context, "zenvitec_extauth")
    private val api = object : ExternalAuthServiceApi {}
    private val providerRepository = ExternalAuthProviderRepositoryImpl(
        ExternalAuthProviderRemoteDatasource(api), ExternalAuthProviderLocalDatasource(store))
    private val clickCountRepository = ExternalAuthAdClickCountRepositoryImpl(ExternalAuthAdClickCountLocalDatasource(store))
    private val accountIdRepository = ExternalAuthAccountIdRepositoryImpl(ExternalAuthAccountIdLocalDatasource(store))

    fun inject(manager: ExternalAuthProviderManager) {
        manager.loadExternalAuthAccountIdUseCase = LoadExternalAuthAccountIdUseCase(accountIdRepository)
        manager.loadExternalAuthCurrentProviderUseCase = LoadExternalAuthCurrentProviderUseCase(providerRepository)
    }

    fun inject(manager: ExternalAuthProviderTickerManager) {
        manager.incrementExternalAuthAdClickCountUseCase = IncrementExternalAuthAdClickCountUseCase(clickCountRepository)
        manager.loadExternalAuthAdClickCountUseCase = LoadExternalAuthAdClickCountUseCase(clickCountRepository)
        manager.loadExternalAuthCurrentProviderUseCase = LoadExternalAuthCurrentProviderUseCase(providerRepository)
    }

    class Factory { fun create(context: Context) = DaggerExtauthProviderComponent(context) }

    companion object { @JvmStatic fun factory() = Factory() }
}
