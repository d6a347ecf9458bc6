// Stand-in for the missing rest of the zenvitec ad/reward SDK (feed configuration and item loading), not the real SDK: no ad server.
package com.zenvitec.buzzad.benefit.presentation.feed

import com.zenvitec.buzzad.benefit.config.UnitConfig
import com.zenvitec.buzzad.benefit.core.unit.UnitManager

open class FeedConfig(unitId: String) : UnitConfig(unitId)

/** Loads feed items for a unit; with no ad server there are none. */
class FeedItemLoaderManager(private val unitManager: UnitManager) {
    fun load(unitId: String): List<Any> = emptyList()
}
