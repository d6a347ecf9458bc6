// Stand-in for the missing rest of the zenvitec ad/reward SDK (the Native 2.0 ad API), not the real SDK.
package com.zenvitec.buzzad.benefit.nativead2.api

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.nativead2.internal.presentation.NativeAd2ViewEventListener
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

class NativeAd2(val nativeAd: NativeAd)

interface NativeAd2EventListener {
    fun onImpressed(nativeAd2: NativeAd2)
    fun onClicked(nativeAd2: NativeAd2)
    fun onRewardRequested(nativeAd2: NativeAd2)
    fun onRewarded(nativeAd2: NativeAd2, nativeAdRewardResult: RewardResult)
    fun onParticipated(nativeAd2: NativeAd2)
}

interface NativeAd2StateChangedListener {
    fun onRequested()
    fun onNext(nativeAd2: NativeAd2)
    fun onComplete()
    fun onError(adError: AdError)
}

/** The view that shows a Native 2.0 ad. */
open class NativeAd2View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var nativeAd2ViewEventListener: NativeAd2ViewEventListener? = null

    fun setNativeAd2ViewEventListener(listener: NativeAd2ViewEventListener?) {
        nativeAd2ViewEventListener = listener
    }
}
