// Stand-in for the missing rest of the mitetix ad mixer SDK (this tree carries only AdInfo).
// No ad service is rebuilt: a load answers "no fill" through the listener, and no network is used.
package com.mitetix.admixer.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

enum class AdEvent { CLICK }

interface AdListener {
    fun onReceivedAd(adView: Any?)
    fun onFailedToReceiveAd(adView: Any?, errCode: Int, errMsg: String?)
    fun onEventAd(adView: Any?, adEvent: AdEvent)
}

/** Options of a pop-up interstitial; none are read here. */
class PopupInterstitialAdOption

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var adInfo: AdInfo? = null
    private var listener: AdListener? = null
    private var alwaysShowAdView = false

    /** True once an ad has been received; the stand-in never receives one. */
    var hasAd = false
        private set

    fun setAdInfo(info: AdInfo) {
        adInfo = info
    }

    fun setAlwaysShowAdView(value: Boolean) {
        alwaysShowAdView = value
    }

    fun setAdViewListener(listener: AdListener) {
        this.listener = listener
    }

    fun loadAd() {
        hasAd = false
        listener?.onFailedToReceiveAd(this, NO_FILL, "no fill: ${adInfo?.adUnitId}")
    }

    fun showAd() {
        visibility = if (hasAd || alwaysShowAdView) VISIBLE else GONE
    }

    fun onResume() = Unit
    fun onPause() = Unit
    fun onDestroy() = removeAllViews()

    companion object {
        const val NO_FILL = -1
    }
}
