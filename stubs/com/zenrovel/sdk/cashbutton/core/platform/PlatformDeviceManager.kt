// Stand-in for the missing rest of the cash-button reward SDK (this tree carries only part of it).
// No ad or reward service is rebuilt and nothing goes to the network.
package com.zenrovel.sdk.cashbutton.core.platform

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.identifier.AdvertisingIdClient

interface IDeviceADIDListener {
    fun onSuccess(adid: String)
    fun onFailure()
}

/** Reads the device's advertising ID through Play services (served), off the main thread. */
object PlatformDeviceManager {
    /** Fails when Play services can't answer or the user limits ad tracking. */
    fun requestDeviceADID(context: Context, showLoading: Boolean, listener: IDeviceADIDListener) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val adid = runCatching { AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext) }
                .getOrNull()?.takeUnless { it.isLimitAdTrackingEnabled }?.id
            main.post { if (adid.isNullOrEmpty()) listener.onFailure() else listener.onSuccess(adid) }
        }.start()
    }
}
