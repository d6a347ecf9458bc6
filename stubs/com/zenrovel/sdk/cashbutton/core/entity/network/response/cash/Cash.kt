// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.entity.network.response.cash

import org.json.JSONObject

/** An answer of the reward server, read from its JSON. */
class ResCashBalance(json: JSONObject = JSONObject()) {
    val rawValue: String = json.toString()
    val balance: Int = json.optInt("balance")
}

/** An answer of the reward server, read from its JSON. */
class ResCoinBalance(json: JSONObject = JSONObject()) {
    val rawValue: String = json.toString()
    val coin: Int = json.optInt("coin")
    val accumulatedCash: Int = json.optInt("accumulatedCash")
    val needAgeVerification: Boolean = json.optBoolean("needAgeVerification")
}
