// Stand-in for the missing rest of the zenvitec ad/reward SDK (external-auth data layer), not the real SDK: nothing is sent to a server.
package com.zenvitec.buzzad.benefit.extauth.data.repository

import com.zenvitec.buzzad.benefit.extauth.data.*

class ExternalAuthAccountIdRepositoryImpl(val datasource: ExternalAuthAccountIdDatasource)
class ExternalAuthAdClickCountRepositoryImpl(val datasource: ExternalAuthAdClickCountDatasource)
class ExternalAuthSessionRepositoryImpl(val datasource: ExternalAuthSessionDatasource)
class ExternalAuthAccountRepositoryImpl(val datasource: ExternalAuthAccountDatasource)
class ExternalAuthAccountAuthorizationStateRepositoryImpl(val datasource: ExternalAuthAccountAuthorizationStateDatasource)

/** The locally kept provider wins; the remote one is asked only when none is kept. */
class ExternalAuthProviderRepositoryImpl(
    private val remote: ExternalAuthProviderDatasource,
    private val local: ExternalAuthProviderDatasource,
) {
    fun load(): ExternalAuthProvider? = local.load() ?: remote.load()?.also { local.save(it) }
}
