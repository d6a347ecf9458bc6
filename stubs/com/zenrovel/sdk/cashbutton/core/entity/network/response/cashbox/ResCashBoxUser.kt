// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.entity.network.response.cashbox

import org.json.JSONObject

/** An answer of the reward server, read from its JSON. */
class ResCashBoxUser(json: JSONObject = JSONObject()) {
    val rawValue: String = json.toString()
    val showPopAD: Boolean = json.optBoolean("showPopAD")
    val isAvailable: Boolean = json.optBoolean("isAvailable")
    val isFirst: Boolean = json.optBoolean("isFirst")
    val showInterstitial: Boolean = json.optBoolean("showInterstitial")
    val needAgeVerification: Boolean = json.optBoolean("needAgeVerification")
}
