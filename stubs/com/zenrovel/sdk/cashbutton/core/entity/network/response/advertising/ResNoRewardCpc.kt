// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising

import org.json.JSONObject

/** The reward server's house banner (no reward): its size in dp and the HTML that draws it. */
class ResNoRewardCpc(json: JSONObject = JSONObject()) {
    val rawValue: String = json.toString()
    val width: Int = json.optInt("width")
    val height: Int = json.optInt("height")
    val script: String = json.optString("script")
}
