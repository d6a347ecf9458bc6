// Stand-in for the missing rest of the zenvitec ad/reward SDK (native ad), not the real SDK: no ad is fetched.
package com.zenvitec.buzzad.benefit.presentation.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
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
    fun dispose() = listeners.clear()
    fun dispatchClicked() = listeners.toList().forEach { it.onClicked(this) }
    /** True once the ad's view has been seen. */
    var isImpressed = false
    /** True once the user has taken part in the ad. */
    var isParticipated = false
        private set
    fun dispatchParticipated() {
        isParticipated = true
        listeners.toList().forEach { it.onParticipated(this) }
    }
}

interface NativeAdEventListener {
    fun onImpressed(nativeAd: NativeAd)
    fun onClicked(nativeAd: NativeAd)
    fun onRewardRequested(nativeAd: NativeAd)
    fun onRewarded(nativeAd: NativeAd, nativeAdRewardResult: RewardResult?)
    fun onParticipated(nativeAd: NativeAd)
}

/** The ads loaded so far, by campaign id. */
open class NativeAdPool {
    private val ads = mutableListOf<NativeAd>()
    fun add(ad: NativeAd) { ads.add(ad) }
    fun iterateAds(campaignId: Int, block: (NativeAd) -> Unit) = ads.filter { it.id == campaignId.toLong() }.forEach(block)
}

open class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

/** Fills a native ad's views from its ad and reports a click on the ad view to the ad's listeners. */
class NativeAdViewBinder private constructor(private val builder: Builder) {
    class Builder(val nativeAdView: NativeAdView, val mediaView: MediaView) {
        var titleTextView: TextView? = null
        var descriptionTextView: TextView? = null
        var iconImageView: ImageView? = null
        var ctaView: DefaultCtaView? = null
        fun titleTextView(view: TextView) = apply { titleTextView = view }
        fun descriptionTextView(view: TextView) = apply { descriptionTextView = view }
        fun iconImageView(view: ImageView) = apply { iconImageView = view }
        fun ctaView(view: DefaultCtaView) = apply { ctaView = view }
        fun build() = NativeAdViewBinder(this)
    }

    fun bind(nativeAd: NativeAd) {
        builder.titleTextView?.text = nativeAd.ad.title
        builder.descriptionTextView?.text = nativeAd.ad.description
        builder.ctaView?.text = nativeAd.ad.callToAction
        builder.nativeAdView.setOnClickListener { nativeAd.dispatchClicked() }
    }
}
