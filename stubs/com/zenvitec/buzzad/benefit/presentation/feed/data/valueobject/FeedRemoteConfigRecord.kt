// Stand-in for the missing rest of the zenvitec ad/reward SDK (feed remote config), not the real SDK: no config server is reached.
package com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject

import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRemoteConfig

/** A fetched config with its expiry time (ms since epoch). */
data class FeedRemoteConfigRecord(val unitId: String, val config: FeedRemoteConfig?, val expiresAt: Long = 0) {
    fun isOutdated(now: Long = System.currentTimeMillis()) = expiresAt <= now
    fun hasTooLongLifespan(now: Long = System.currentTimeMillis()) = expiresAt - now > MAX_LIFESPAN
    fun resetExpiresAtOnOutdated() = copy(expiresAt = System.currentTimeMillis() + DEFAULT_LIFESPAN)
    fun resetExpiresAtOnLongLifespan() = copy(expiresAt = System.currentTimeMillis() + MAX_LIFESPAN)
    fun resetExpiresAtOnError() = copy(expiresAt = System.currentTimeMillis() + RETRY_LIFESPAN)

    companion object {
        const val DEFAULT_LIFESPAN = 3_600_000L
        const val MAX_LIFESPAN = 86_400_000L
        const val RETRY_LIFESPAN = 600_000L
    }
}
