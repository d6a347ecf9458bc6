// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.entity.network.response.account

import com.zenrovel.sdk.cashbutton.core.entity.cashmore.ZenrovelAccountData
import org.json.JSONObject

/** A login by auth code: the token and the app it logs in to. */
class ResUserLoginAuthCode(json: JSONObject = JSONObject()) {
    val accessToken: String = json.optString("accessToken")
    val appID: String = json.optString("appID")
    val appName: String = json.optString("appName")
    val appSecret: String = json.optString("appSecret")

    fun makeAccountData() = ZenrovelAccountData(appName, accessToken, appID, appSecret)
}

/** Whether the signed-in account may be switched to another app's. */
class ResUserSwitchVerify(json: JSONObject = JSONObject()) {
    val switchAvailable: Boolean = json.optBoolean("switchAvailable")
}
