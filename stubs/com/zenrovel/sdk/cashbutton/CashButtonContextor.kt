// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton

import android.content.Context

object CashButtonContextor {
    var applicationContext: Context? = null
}

object CashButtonConfig {
    interface LandingCallback {
        fun onLanding(location: String)
    }

    var cashButtonLandingCallback: LandingCallback? = null
    var cashButtonStoreLandingComment: String? = null
}

interface ICashButtonBackPressedListener {
    fun onBackPressed(isMainScene: Boolean)
}

/** What the host app set up the cash button with. */
object CashButtonSetting {
    var appContext: android.content.Context? = null
    var appApiName: String? = null
    var appID = ""

    class PartnerAppInfo(val appVersionName: String)

    /** The host app's version, read from its package. */
    fun getPartnerAppInfo(): PartnerAppInfo {
        val context = appContext ?: return PartnerAppInfo("")
        return PartnerAppInfo(context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "")
    }
}
