// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory

import org.json.JSONObject

/** An answer of the reward server, read from its JSON. */
class ResTicket(json: JSONObject = JSONObject()) {
    val rawValue: String = json.toString()
    val ticketCount: Int = json.optInt("ticketCount")
    val needAgeVerification: Boolean = json.optBoolean("needAgeVerification")
}

/** An answer of the reward server, read from its JSON. */
class ResTicketCount(json: JSONObject = JSONObject()) {
    val rawValue: String = json.toString()
    val cashTicketCount: Int = json.optInt("cashTicketCount")
}

/** An answer of the reward server, read from its JSON. */
class ResTouchTicketUser(json: JSONObject = JSONObject()) {
    val rawValue: String = json.toString()
    val showPopAD: Boolean = json.optBoolean("showPopAD")
    val showInterstitial: Boolean = json.optBoolean("showInterstitial")
}
