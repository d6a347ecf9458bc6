// Stand-in for the missing rest of the zenvitec ad/reward SDK (native ad), not the real SDK: no ad is fetched.
package com.zenvitec.buzzad.benefit.presentation.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

open class NativeAd(val ad: Ad) {
    private val listeners = mutableListOf<NativeAdEventListener>()
    fun addNativeAdEventListener(listener: NativeAdEventListener) { listeners.add(listener) }
    fun removeNativeAdEventListener(listener: NativeAdEventListener) { listeners.remove(listener) }
    fun dispatchClicked() = listeners.toList().forEach { it.onClicked(this) }
    fun dispatchParticipated() = listeners.toList().forEach { it.onParticipated(this) }
}

interface NativeAdEventListener {
    fun onImpressed(nativeAd: NativeAd)
    fun onClicked(nativeAd: NativeAd)
    fun onRewardRequested(nativeAd: NativeAd)
    fun onRewarded(nativeAd: NativeAd, nativeAdRewardResult: RewardResult)
    fun onParticipated(nativeAd: NativeAd)
}

open class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
