// Stand-in for the missing rest of the zenvitec ad/reward SDK (feed entry and theme), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed

import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

open class BuzzAdFeedTheme : ZenvitecTheme<BuzzAdFeedTheme>() {
    /** The feed's background, a colour resource. */
    open val backgroundColor: Int get() = R.color.bz_background_base
    /** The tab row's colours and selectors (resources); a null indicator colour or selector means the default. */
    open val tabBackgroundColor: Int get() = R.color.bz_feed_tab_background
    open val tabIndicatorColor: Int? get() = null
    open val tabIndicatorSelector: Int? get() = null
    open val defaultTabIndicatorSelector: Int get() = R.drawable.bz_feed_tab_indicator_selector
    open val tabTextColorSelector: Int get() = R.color.bz_feed_tab_text_selector

    companion object {
        @JvmStatic fun getDefault() = BuzzAdFeedTheme()
    }
}

object BuzzAdFeed {
    @JvmStatic fun getDefaultFeedTheme(): BuzzAdFeedTheme = BuzzAdFeedTheme.getDefault()
    @JvmStatic fun createFeedNavigator(config: FeedConfig): BuzzAdNavigator = BuzzAdNavigator(config.unitId)
}
