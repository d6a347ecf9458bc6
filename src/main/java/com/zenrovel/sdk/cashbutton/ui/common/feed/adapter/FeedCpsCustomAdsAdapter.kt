/*
 * Binds native ads into feed rows that all come from one row layout. Each bind sets the row's
 * reward labels from the ad's reward amount and participation flag, then hands the title,
 * description, icon, media and CTA views to the SDK's NativeAdViewBinder. It then attaches an
 * event listener that rewrites the same row's labels on click, participation or reward.
 * boundListeners ties each row view to the ad and listener last bound to it, so the next bind of
 * that row can detach the old listener.
 */
package com.zenrovel.sdk.cashbutton.ui.common.feed.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.zenvitec.BenefitBehavior
import com.zenrovel.sdk.cashbutton.support.CommonExtension.ifNullOrEmpty
import com.zenrovel.sdk.cashbutton.support.ViewExtension.toVisible
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

class FeedCpsCustomAdsAdapter : AdsAdapter<AdsAdapter.NativeAdViewHolder>() {

    private val sourceName: String = "FeedCpsCustomAdsAdapter"
    /**
     * Holds at most one entry per row view. Each bind of a view replaces its entry, and this class
     * never clears the map otherwise.
     */
    private val boundListeners = HashMap<View, Pair<NativeAd, NativeAdEventListener>>()

    @SuppressLint("RestrictedApi")
    override fun onBindViewHolder(holder: NativeAdViewHolder, nativeAd: NativeAd) {
        super.onBindViewHolder(holder, nativeAd)
        // This cast holds only because onCreateViewHolder inflates a NativeAdView as each row
        // root; any other holder would throw ClassCastException here.
        val view = holder.itemView as NativeAdView
        val mediaView: MediaView = view.findViewById(R.id.avt_cp_cbnl_media)
        val titleView: TextView = view.findViewById(R.id.avt_cp_cbnl_tv_title)
        val iconImageView: ImageView = view.findViewById(R.id.avt_cp_cbnl_iv_icon)
        val descriptionView: TextView = view.findViewById(R.id.avt_cp_cbnl_tv_description)
        val ctaView: DefaultCtaView = view.findViewById(R.id.avt_cp_cbnl_cta)

        val reward = nativeAd.ad.reward
        val participated = nativeAd.isParticipated
        // Shows the ad's call-to-action, or the fixed fallback label when that is null or empty,
        // and hides it once the ad is participated.
        view.findViewById<TextView>(R.id.avt_cp_cbnl_tv_reward_type_title).apply {
            text = nativeAd.ad.callToAction.ifNullOrEmpty { "보기" }
            visibility = when (participated) {
                true -> View.GONE
                else -> View.VISIBLE
            }
        }
        // The reward block shows only for a positive reward. With a reward of 0 it is hidden even
        // before participation, while participation alone leaves it visible with the pending text.
        view.findViewById<View>(R.id.avt_cp_cbnl_ly_reward).toVisible(reward > 0)
        view.findViewById<View>(R.id.avt_cp_cbnl_line_reward).apply {
            visibility = when (participated) {
                true -> View.GONE
                else -> View.VISIBLE
            }
        }
        // A participated ad gets the same pending text the listener sets on click, so a rebound
        // row matches what the listener would have shown.
        view.findViewById<TextView>(R.id.avt_cp_cbnl_tv_reward).apply {
            text = when (participated) {
                true -> "참여 확인 중"
                else -> BenefitBehavior.getRewardExchangeCashToString(reward)
            }
        }

        // The SDK binder takes the media, title, description, icon and CTA views; only this
        // adapter fills the reward views above.
        NativeAdViewBinder.Builder(view, mediaView)
            .titleTextView(titleView)
            .descriptionTextView(descriptionView)
            .iconImageView(iconImageView)
            .ctaView(ctaView)
            .build().bind(nativeAd)

        LogTracer.i { "$sourceName -> onBindViewHolder" }
        // The listener captures this bound row's view; binding the row again removes it from the
        // row's former ad, so only the ad the row now shows updates it.
        boundListeners.remove(view)?.let { (ad, listener) -> ad.removeNativeAdEventListener(listener) }
        nativeAd.addNativeAdEventListener(object : NativeAdEventListener {
            // This flag belongs to this listener only, so onParticipated rewrites the labels just
            // on its first call. The next bind creates a new listener with the flag reset.
            var isParticipatedToastView = true
            override fun onImpressed(nativeAd: NativeAd) {
                LogTracer.i { "$sourceName -> NativeAdEventListener::onImpressed" }
            }

            // Applies the participated look right after a click, without waiting for
            // onParticipated.
            override fun onClicked(nativeAd: NativeAd) {
                LogTracer.i { "$sourceName -> NativeAdEventListener::onClicked" }
                view.findViewById<TextView>(R.id.avt_cp_cbnl_tv_reward_type_title).apply {
                    visibility = View.GONE
                }
                view.findViewById<View>(R.id.avt_cp_cbnl_line_reward).apply {
                    visibility = View.GONE
                }
                view.findViewById<TextView>(R.id.avt_cp_cbnl_tv_reward).apply {
                    text = "참여 확인 중"
                }
            }

            override fun onRewardRequested(nativeAd: NativeAd) {
                LogTracer.i { "$sourceName -> NativeAdEventListener::onRewardRequested" }
            }

            override fun onRewarded(nativeAd: NativeAd, result: RewardResult?) {
                LogTracer.i { "$sourceName -> NativeAdEventListener::onRewarded" }
                // Once rewarded, the whole reward block is hidden, whatever the participation
                // state.
                view.findViewById<View>(R.id.avt_cp_cbnl_ly_reward).toVisible(false)
            }

            override fun onParticipated(nativeAd: NativeAd) {
                LogTracer.i { "$sourceName -> NativeAdEventListener::onParticipated { onParticipated: $isParticipatedToastView }" }
                if (isParticipatedToastView) {
                    isParticipatedToastView = false
                    view.findViewById<TextView>(R.id.avt_cp_cbnl_tv_reward_type_title).apply {
                        visibility = View.GONE
                    }
                    view.findViewById<View>(R.id.avt_cp_cbnl_line_reward).apply {
                        visibility = View.GONE
                    }
                    view.findViewById<TextView>(R.id.avt_cp_cbnl_tv_reward).apply {
                        text = "참여 확인 중"
                    }
                }
            }
        }.also { boundListeners[view] = nativeAd to it })
    }

    /**
     * Inflates without attaching to the parent, as RecyclerView requires. The layout root must be
     * a NativeAdView for the cast in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NativeAdViewHolder {
        val nativeAdView = LayoutInflater.from(parent.context)
            .inflate(R.layout.avtcb_ly_list_row_ad_native_layout, parent, false) as NativeAdView
        return NativeAdViewHolder(nativeAdView)
    }
}
