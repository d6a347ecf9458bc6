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
    var isCashButton = false
    var isInitialized = false
    /** Set once the SDK is set up; the stand-in stays false until the host sets it. */
    var cashButtonStatus = false
    var allowCashUse = false
    var usePublisher = false
    var inspecting = false
    var loginVerified = false
    var channelingUserProfile: Any? = null
    var useCustomCashButton = false
        private set
    var loginType: com.zenrovel.sdk.cashbutton.core.entity.LoginType? = null
    /** What an outside app handed over when it opened the SDK. */
    var externalAppData = com.zenrovel.sdk.cashbutton.core.entity.cashmore.ZenrovelAppData()

    /** Sets the SDK up again for [appID]; the stand-in keeps the app and is ready (secret and test mode go to no server). */
    fun onCreate(application: android.app.Application, appID: String, appSecret: String, testMode: Boolean) {
        appContext = application
        this.appID = appID
        isInitialized = true
    }

    fun updateUseCustomCashButton(allow: Boolean) {
        useCustomCashButton = allow
    }

    class PartnerAppInfo(val appVersionName: String)

    /** The host app's version, read from its package. */
    fun getPartnerAppInfo(): PartnerAppInfo {
        val context = appContext ?: return PartnerAppInfo("")
        return PartnerAppInfo(context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "")
    }
}

/** The SDK's own screens and their access checks. */
object CashButtonBehavior {
    object Access {
        /** The SDK's consent screen is not in this tree, so access is never permitted here. */
        fun requestPermitAccess(activity: android.app.Activity, callback: (Boolean) -> Unit) = callback(false)
    }
}

/** The lock-screen ("cash screen") hooks a product sets up. */
abstract class CashScreenBehaviorBase {
    abstract val screenAvailable: Boolean
    abstract val screenUnitId: String
    abstract fun initialize(application: android.app.Application, unitID: String, callback: () -> Unit)
    abstract fun isOn(): Boolean
    abstract fun setOn(value: Boolean)
    abstract fun checkCashScreenSession(context: Context, callback: () -> Unit)
    abstract fun launch(activity: android.app.Activity)
    abstract fun startCashScreenService(context: Context)
    abstract fun stopCashScreenService(context: Context)
    abstract fun logoutCashScreen(context: Context)
    abstract fun showOverlayPermissionGuideDialogIfNeeded(callback: (Boolean) -> Unit)
}
