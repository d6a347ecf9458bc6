// Stand-in for the missing rest of the zenvitec ad/reward SDK (external-auth data layer), not the real SDK: nothing is sent to a server.
package com.zenvitec.buzzad.benefit.extauth.data.source.remote

import com.zenvitec.buzzad.benefit.extauth.data.*

/** The provider server is not reached: it answers with no linked provider or account. */
interface ExternalAuthServiceApi {
    fun getProvider(): ExternalAuthProvider? = null
    fun getAccountId(): String? = null
}

class ExternalAuthProviderRemoteDatasource(private val api: ExternalAuthServiceApi) : ExternalAuthProviderDatasource {
    override fun load(): ExternalAuthProvider? = api.getProvider()
    override fun save(provider: ExternalAuthProvider?) {}
}

class ExternalAuthAccountRemoteDatasource(private val api: ExternalAuthServiceApi) : ExternalAuthAccountDatasource {
    override fun load(): String? = api.getAccountId()
}

class ExternalAuthAccountAuthorizationStateRemoteDatasource(private val api: ExternalAuthServiceApi) : ExternalAuthAccountAuthorizationStateDatasource {
    override fun isAuthorized(): Boolean = api.getAccountId() != null
}
