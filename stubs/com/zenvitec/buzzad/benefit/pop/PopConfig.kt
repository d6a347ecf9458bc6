// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop's configuration), not the real SDK.
package com.zenvitec.buzzad.benefit.pop

import com.zenvitec.buzzad.benefit.config.UnitConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig

/** The pop unit the app sets up, and the feed unit its screen shows. */
class PopConfig(unitId: String, val feedConfig: FeedConfig) : UnitConfig(unitId)
