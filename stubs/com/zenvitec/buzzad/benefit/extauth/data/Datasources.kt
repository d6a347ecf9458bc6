// Stand-in for the missing rest of the zenvitec ad/reward SDK (external-auth data layer), not the real SDK: nothing is sent to a server.
package com.zenvitec.buzzad.benefit.extauth.data

/** A linked point provider, e.g. a pay service whose points the rewards go to. */
data class ExternalAuthProvider(val id: String, val pointName: String)

interface ExternalAuthAccountIdDatasource { fun load(): String?; fun save(accountId: String?) }
interface ExternalAuthAdClickCountDatasource { fun load(): Int; fun save(count: Int) }
interface ExternalAuthProviderDatasource { fun load(): ExternalAuthProvider?; fun save(provider: ExternalAuthProvider?) }
interface ExternalAuthSessionDatasource { fun load(): String?; fun save(session: String?) }
interface ExternalAuthAccountDatasource { fun load(): String? }
interface ExternalAuthAccountAuthorizationStateDatasource { fun isAuthorized(): Boolean }
