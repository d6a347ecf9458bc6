// Stand-in for the missing rest of the zenvitec ad/reward SDK (native ad), not the real SDK: no ad is fetched.
package com.zenvitec.buzzad.benefit.presentation.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

open class NativeAd(val ad: Ad) {
    val id: Long get() = ad.id
    private val extras = hashMapOf<String, Any?>()
    private val listeners = mutableListOf<NativeAdEventListener>()
    fun setExtra(key: String, value: Any?) { extras[key] = value }
    fun hasExtra(key: String) = extras.containsKey(key)
    fun getExtra(key: String): Any? = extras[key]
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

/** The ads loaded so far, by campaign id. */
open class NativeAdPool {
    private val ads = mutableListOf<NativeAd>()
    fun add(ad: NativeAd) { ads.add(ad) }
    fun iterateAds(campaignId: Int, block: (NativeAd) -> Unit) = ads.filter { it.id == campaignId.toLong() }.forEach(block)
}

open class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
