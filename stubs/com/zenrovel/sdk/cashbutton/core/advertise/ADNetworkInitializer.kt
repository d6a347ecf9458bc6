// Stand-in for the missing rest of the cash-button SDK (its ad-network start-up), not the real SDK:
// the ad SDKs here are stand-ins that need no start-up, so the callback runs at once.
package com.zenrovel.sdk.cashbutton.core.advertise

import android.app.Activity

object ADNetworkInitializer {
    fun initialize(activity: Activity, callback: () -> Unit) = callback()
}
