// Stand-in for the missing rest of the zenvitec ad/reward SDK (its remote flags), not the real SDK: values are those set in the RemoteConfig.
package com.zenvitec.buzzad.benefit.remoteconfig

import com.zenvitec.lib.config.RemoteConfig
import io.reactivex.Single

open class BuzzAdBenefitRemoteConfigService(private val remoteConfig: RemoteConfig = RemoteConfig()) {
    fun isFeedRouletteEnabled(): Single<Boolean> = Single.fromCallable { remoteConfig.getBoolean(KEY_FEED_ROULETTE_ENABLED, false) }

    companion object {
        const val KEY_FEED_ROULETTE_ENABLED = "feed_roulette_enabled"
    }
}
