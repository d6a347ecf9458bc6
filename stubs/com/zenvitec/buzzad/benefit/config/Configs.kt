// Stand-in for the missing rest of the zenvitec ad/reward SDK (its configuration), not the real SDK.
package com.zenvitec.buzzad.benefit.config

import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.notification.PushConfig
import com.zenvitec.lib.config.RemoteConfig

/** The per-feature settings the app hands in when it sets the SDK up. */
open class UnitConfig(val unitId: String = "") : java.io.Serializable

/** Optional SDK features that the app configures with a feature config of its own type. */
enum class ConfigurableFeature { EXTAUTH_PROVIDER }

open class BuzzAdBenefitBaseConfig(
    private val unitConfigs: List<UnitConfig> = emptyList(),
    private val featureConfigs: Map<ConfigurableFeature, Any> = emptyMap(),
) {
    /** The config the app gave for [feature], or null when it gave none of [type]. */
    fun <T> getFeatureConfig(feature: ConfigurableFeature, type: Class<T>): T? = featureConfigs[feature]?.let { if (type.isInstance(it)) type.cast(it) else null }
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
