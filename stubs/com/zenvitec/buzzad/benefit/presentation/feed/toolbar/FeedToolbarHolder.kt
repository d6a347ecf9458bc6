// Stand-in for the missing rest of the zenvitec ad/reward SDK (the toolbar a feed screen shows), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import android.app.Activity
import android.view.View

interface FeedToolbarHolder {
    fun getView(activity: Activity, unitId: String): View
    fun onFeedInit(activity: Activity)
    fun onTotalRewardUpdated(totalReward: Int)
}
