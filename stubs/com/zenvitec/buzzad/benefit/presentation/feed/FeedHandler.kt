// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's ad handler), not the real SDK:
// no ad is loaded, a preload answers "no fill" on the main thread.
package com.zenvitec.buzzad.benefit.presentation.feed

import android.os.Handler
import android.os.Looper
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

open class FeedHandler(val unitId: String) {
    interface FeedPreloadListener {
        fun onPreloaded()
        fun onError(adError: AdError?)
    }

    /** The first ad of the last preload; none, as no ad is ever filled. */
    var firstNativeAd: NativeAd? = null
        private set

    fun preload(listener: FeedPreloadListener) {
        Handler(Looper.getMainLooper()).post { listener.onError(AdError(AdError.NO_FILL)) }
    }
}
