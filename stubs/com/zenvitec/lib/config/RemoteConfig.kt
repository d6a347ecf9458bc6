// Stand-in for the missing rest of the zenvitec ad/reward SDK (its remote config), not the real SDK: no config server; values are those set here.
package com.zenvitec.lib.config

import io.reactivex.Completable

open class RemoteConfig {
    private val values = hashMapOf<String, Any>()
    fun put(key: String, value: Any) { values[key] = value }
    /** Nothing to fetch: completes at once, keeping the values already set. */
    fun update(): Completable = Completable.complete()
    fun getString(key: String, defaultValue: String): String = values[key] as? String ?: defaultValue
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = values[key] as? Boolean ?: defaultValue
}
