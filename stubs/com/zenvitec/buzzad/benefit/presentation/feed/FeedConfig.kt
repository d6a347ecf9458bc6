// Stand-in for the missing rest of the zenvitec ad/reward SDK (feed configuration and item loading), not the real SDK: no ad server.
package com.zenvitec.buzzad.benefit.presentation.feed

import com.zenvitec.buzzad.benefit.config.UnitConfig
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.presentation.feed.error.FeedErrorViewHolder

open class FeedConfig(unitId: String) : UnitConfig(unitId) {
    /** An error view the app gives for the feed's tabs; none here, so the tabs use the default one. */
    open fun buildFeedErrorViewHolder(): FeedErrorViewHolder? = null
}

/** Loads feed items for a unit; with no ad server there are none. */
class FeedItemLoaderManager(private val unitManager: UnitManager) {
    fun load(unitId: String): List<Any> = emptyList()
}
