// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.entity.network.response.app

import org.json.JSONArray
import org.json.JSONObject

/** An answer of the reward server, read from its JSON. */
class ResMain(json: JSONObject = JSONObject()) {
    val rawValue: String = json.toString()
    val tabItems: JSONArray = json.optJSONArray("tabItems") ?: JSONArray()
    val menuItems: JSONArray = json.optJSONArray("menuItems") ?: JSONArray()
    val useAccumulate: Boolean = json.optBoolean("useAccumulate")
    val useRoulette: Boolean = json.optBoolean("useRoulette")
    val useCashUse: Boolean = json.optBoolean("useCashUse")
}
