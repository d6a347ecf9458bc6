// Stand-in for the zenvitec banner SDK (the banner view), not the real SDK: an ad service, not rebuilt; every load
// answers "no ad" through the listener on the main thread.
package com.zenvitec.buzzbanner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

class BuzzBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var config: BuzzBannerConfig? = null
    private var listener: BuzzBannerViewListener? = null
    private var destroyed = false

    fun setBuzzBannerConfig(config: BuzzBannerConfig) { this.config = config }
    fun setBuzzBannerViewListener(listener: BuzzBannerViewListener) { this.listener = listener }

    /** Loads the configured banner; none is ever filled. */
    fun onResume() {
        if (config == null || destroyed) return
        Handler(Looper.getMainLooper()).post { if (!destroyed) listener?.onFailed(AdError(AdError.ErrorType.NO_AD)) }
    }

    fun onPause() = Unit

    fun onDestroy() {
        destroyed = true
        listener = null
    }
}
