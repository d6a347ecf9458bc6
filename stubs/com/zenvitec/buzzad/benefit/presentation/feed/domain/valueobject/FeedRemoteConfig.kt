// Stand-in for the missing rest of the zenvitec ad/reward SDK (feed remote config), not the real SDK: no config server is reached.
package com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject

import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRemoteConfig.Tab

data class FeedRemoteConfig(
    val tabNames: List<String>,
    val rouletteEnabled: Boolean,
    val isTabUiEnabled: Boolean = false,
    val tabs: List<Tab>? = null,
) {
    fun getFilterNames(tabIndex: Int): List<String> = tabs?.getOrNull(tabIndex)?.filterNames ?: emptyList()
}
