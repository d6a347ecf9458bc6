// Stand-in for the missing rest of the zenvitec ad/reward SDK (external-auth data layer), not the real SDK: nothing is sent to a server.
package com.zenvitec.buzzad.benefit.extauth.data.source.local

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.extauth.data.*

class ExternalAuthAccountIdLocalDatasource(private val store: DataStore) : ExternalAuthAccountIdDatasource {
    override fun load(): String? = store.get("extauth_account_id", String::class.java)
    override fun save(accountId: String?) = store.set("extauth_account_id", accountId)
}

class ExternalAuthAdClickCountLocalDatasource(private val store: DataStore) : ExternalAuthAdClickCountDatasource {
    override fun load(): Int = store.get("extauth_ad_click_count", Int::class.javaObjectType) ?: 0
    override fun save(count: Int) = store.set("extauth_ad_click_count", count)
}

class ExternalAuthProviderLocalDatasource(private val store: DataStore) : ExternalAuthProviderDatasource {
    override fun load(): ExternalAuthProvider? = store.get("extauth_provider", ExternalAuthProvider::class.java)
    override fun save(provider: ExternalAuthProvider?) = store.set("extauth_provider", provider)
}

class ExternalAuthSessionLocalDatasource(private val store: DataStore) : ExternalAuthSessionDatasource {
    override fun load(): String? = store.get("extauth_session", String::class.java)
    override fun save(session: String?) = store.set("extauth_session", session)
}
