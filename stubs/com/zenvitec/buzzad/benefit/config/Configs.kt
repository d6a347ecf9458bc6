// Stand-in for the missing rest of the zenvitec ad/reward SDK (its configuration), not the real SDK.
package com.zenvitec.buzzad.benefit.config

import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.notification.PushConfig
import com.zenvitec.lib.config.RemoteConfig

/** The per-feature settings the app hands in when it sets the SDK up. */
open class UnitConfig(val unitId: String = "")

open class BuzzAdBenefitBaseConfig(private val unitConfigs: List<UnitConfig> = emptyList()) {
    /** Set by the app when it turns the hourly push on. */
    var pushConfig: PushConfig? = null
    /** The feed unit that entry views open. */
    var feedConfig: FeedConfig? = null
    fun <T : UnitConfig> getUnitConfig(type: Class<T>): T? = unitConfigs.filterIsInstance(type).firstOrNull()
    fun <T : UnitConfig> getUnitConfig(unitId: String?, type: Class<T>): T? = unitConfigs.filterIsInstance(type).firstOrNull { it.unitId == unitId }
}

/** One RemoteConfig per unit id, made when first asked for. */
class BuzzAdBenefitRemoteConfig {
    private val configs = hashMapOf<String?, RemoteConfig>()
    fun getUnitConfig(unitId: String?): RemoteConfig = configs.getOrPut(unitId) { RemoteConfig() }
}
