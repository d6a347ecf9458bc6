// Stand-in for the missing rest of the zenvitec ad/reward SDK (an ad's impressions, clicks and landing), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.common

import android.content.Context
import com.zenvitec.buzzad.benefit.core.campaign.CampaignEventDispatcher
import com.zenvitec.buzzad.benefit.presentation.Launcher

class CampaignInteractor(private val context: Context, private val dispatcher: CampaignEventDispatcher, private val launcher: Launcher) {
    fun impress(impressionUrls: List<String>) = dispatcher.dispatch("impression", impressionUrls)
    fun callClickBeacons(clickBeacons: List<String>) = dispatcher.dispatch("click", clickBeacons)
}
