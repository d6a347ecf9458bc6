// Stand-in for the missing rest of the zenvitec ad/reward SDK (feed remote config), not the real SDK: no config server is reached.
package com.zenvitec.buzzad.benefit.presentation.feed.data.dto

data class FeedRemoteConfig(
    val tabNames: List<String>? = null,
    val rouletteEnabled: Boolean? = null,
    val tabUiEnabled: Boolean? = null,
    val tabs: List<Tab>? = null,
) {
    /** A feed tab and the names of its filters. */
    data class Tab(val name: String? = null, val filterNames: List<String>? = null)
}
