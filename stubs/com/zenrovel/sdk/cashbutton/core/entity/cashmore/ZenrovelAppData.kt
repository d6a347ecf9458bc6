// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.entity.cashmore

/** A ready account: the app it belongs to and its token. */
class ZenrovelAccountData(val appName: String, val accessToken: String, val appID: String, val appSecret: String)

/** What an outside app handed over when it opened the SDK, and which way in that means. */
class ZenrovelAppData(
    var entryPoint: EntryPoint = EntryPoint.NONE,
    var appID: String = "",
    var appName: String = "",
    var authCode: String = "",
    var oAuthType: String = "",
    var oAuth: String = "",
    var accountData: ZenrovelAccountData? = null
) {
    enum class EntryPoint { NONE, OAUTH, LANDING, AUTH_CODE }

    fun entryPoint(): EntryPoint = entryPoint
}
