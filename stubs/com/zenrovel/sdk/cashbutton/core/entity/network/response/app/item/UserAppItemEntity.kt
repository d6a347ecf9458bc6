// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.entity.network.response.app.item

import org.json.JSONObject

/** A linked app: its name and the auth code that logs in to it. */
class UserAppItemEntity(json: JSONObject = JSONObject()) {
    val appName: String = json.optString("appName")
    val authCode: String = json.optString("authCode")
}
