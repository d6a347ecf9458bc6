// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// The SDK's in-app browser screen is missing: its start opens the landing page in the device's browser,
// and no reward is claimed from there.
package com.zenrovel.sdk.cashbutton.ui.common.cpc

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.zenrovel.sdk.cashbutton.core.entity.parcel.CpcInAppBrowserParcel

object CpcInAppBrowserActivity {
    fun start(activity: Activity, parcel: CpcInAppBrowserParcel) {
        runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(parcel.landingUrl))) }
    }
}
