// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop screen's toolbar contract), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.toolbar

import android.app.Activity
import android.view.View

enum class PopMenuItemType { Potto, Roulette }

/** What the pop screen asks of the toolbar it shows. */
interface PopToolbarHolder {
    fun getView(activity: Activity, unitId: String): View
    fun onTotalRewardUpdated(totalReward: Int)
    fun setNotificationBadgeVisibility(popMenuItemType: PopMenuItemType, visible: Boolean)
    fun setCountNotificationBadgeVisibility(popMenuItemType: PopMenuItemType, count: Int)
    fun onFeedInit(activity: Activity)
}
