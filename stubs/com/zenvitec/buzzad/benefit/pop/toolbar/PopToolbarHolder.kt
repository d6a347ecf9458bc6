// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop screen's toolbar contract), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.toolbar

import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder

enum class PopMenuItemType { Potto, Roulette }

/** What the pop screen asks of the toolbar it shows. */
interface PopToolbarHolder : FeedToolbarHolder {
    fun setNotificationBadgeVisibility(popMenuItemType: PopMenuItemType, visible: Boolean)
    fun setCountNotificationBadgeVisibility(popMenuItemType: PopMenuItemType, count: Int)
}
