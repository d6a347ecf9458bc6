// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed screen's toolbar contract), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType

/** What the feed screen asks of the toolbar it shows. */
interface BuzzToolbarHolder : FeedToolbarHolder {
    interface MenuClickListener {
        fun onClick(menuType: MenuType)
    }

    fun setToolbarMenuClickListener(toolbarMenuClickListener: MenuClickListener)
    fun setToolbarMenuFactory(toolbarMenuFactory: FeedToolbarMenuFactory)
    fun updateNotificationBadges()
}
