// Stand-in for the missing rest of the zenvitec ad/reward SDK (ad impression and click beacons), not the real SDK: no ad server.
package com.zenvitec.buzzad.benefit.core.campaign

import com.zenvitec.lib.BuzzLog

/** Would call the ad server's beacon URLs; with no ad server it only logs them. */
open class CampaignEventDispatcher {
    open fun dispatch(event: String, urls: List<String>) {
        urls.forEach { BuzzLog.d("CampaignEventDispatcher", "$event beacon not sent (offline): $it") }
    }
}
