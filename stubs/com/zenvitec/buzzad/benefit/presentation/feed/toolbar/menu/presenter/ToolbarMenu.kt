// Stand-in for the missing rest of the zenvitec ad/reward SDK (a feed toolbar menu item), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter

import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.MenuLayout

/** One toolbar menu item: its view, and its badge that follows what the SDK has waiting. */
interface ToolbarMenu {
    fun getLayout(): MenuLayout
    fun updateNotificationBadge()
}
