// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.widget.dashboard

import org.json.JSONObject

/** The reward server's offer-wall answer, read from its JSON. */
class ResDashboardOfferWall(json: JSONObject = JSONObject()) {
    val rawValue: String = json.toString()
    val dashboardOfferWallItems: List<JSONObject> = json.optJSONArray("items").let { items ->
        (0 until (items?.length() ?: 0)).mapNotNull { items?.optJSONObject(it) }
    }
}
