// Stand-in for the missing rest of the zenvitec ad/reward SDK (feed remote config), not the real SDK: no config server is reached.
package com.zenvitec.buzzad.benefit.presentation.feed.data.mapper

import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig as FeedRemoteConfigVO

class FeedRemoteConfigMapper {
    fun transform(config: FeedRemoteConfig) =
        FeedRemoteConfigVO(config.tabNames ?: emptyList(), config.rouletteEnabled ?: false, config.tabUiEnabled ?: false, config.tabs)
}
