// Stand-in for the missing rest of the zenvitec ad/reward SDK (the Native 2.0 ad pool and view parts), not the real SDK: no ad server.
package com.zenvitec.buzzad.benefit.nativead2.internal.presentation

import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdLoadException
import com.zenvitec.buzzad.benefit.nativead2.api.NativeAd2View
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import io.reactivex.Single

/** The ads of a unit, one per ad key; with no ad server every request answers "no fill". */
open class NativeAd2PoolInternal(val unitId: String) {
    open fun getNativeAd(adKey: Int): Single<NativeAd> = Single.error(AdLoadException(AdError.NO_FILL))
    open fun refreshNativeAd(adKey: Int): Single<NativeAd> = Single.error(AdLoadException(AdError.NO_FILL))
    open fun isAutoRefreshEnabled(): Single<Boolean> = Single.just(false)
}

/** What the ad view tells when it is ready for the next ad. */
interface NativeAd2ViewEventListener {
    fun readyForLoadNextAd()
}

/** The ad view and the views that show the ad's parts; binding hands the ad's clicks to its listeners. */
open class NativeAd2ViewComponents(val nativeAd2View: NativeAd2View) {
    private var boundAd: NativeAd? = null

    open fun bindNativeAd(nativeAd: NativeAd) {
        boundAd = nativeAd
        nativeAd2View.setOnClickListener { nativeAd.dispatchClicked() }
    }

    open fun unbindNativeAd(nativeAd: NativeAd) {
        if (boundAd === nativeAd) {
            boundAd = null
            nativeAd2View.setOnClickListener(null)
        }
    }
}
