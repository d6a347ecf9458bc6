// Stand-in for the missing rest of the cash-button SDK (its ad queue's loader base), not the real SDK.
package com.zenrovel.sdk.cashbutton.core.advertise.queue.loader

enum class ADLoaderType { INTERSTITIAL, INTERSTITIAL_NATIVE, INTERSTITIAL_BACKFILL }

/** What a loader reports to the ad queue. */
interface IADLoaderCallback {
    fun onLoaded()
    fun onFailed(errorCode: Int = 0)
    fun onOpened()
    fun onClosed(isReward: Boolean)
}

/** One queued ad: requested, shown once it has loaded, released when the queue moves on. */
abstract class ADLoaderBase {
    companion object {
        /** The tag the loaders' logs start with. */
        const val TAG = "ADLoader"
    }

    abstract val loaderType: ADLoaderType
    abstract fun requestAD()
    abstract fun show(action: (Boolean) -> Unit)
    abstract fun release()
    abstract fun onPause()
    abstract fun onResume()
}
