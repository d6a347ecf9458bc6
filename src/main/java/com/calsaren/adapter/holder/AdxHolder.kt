/*
 * Shows one native ad in a recycler list row and falls back to a tappable placeholder when loading
 * fails. bindAd starts a load only when the adapter's LongValueProvider value changes or the
 * holder gets a different row, and it stores that value in lastRequestId first. loadAd captures
 * the stamp, and both callbacks drop their result if the stamp has moved on or the context is
 * finishing. A successful load builds the ad view through AdxNativeAdFactory, picks sponsored or
 * AdChoices labelling, sizes the main image to adHeight from init, and sends click and impression
 * logs with ids chosen by adapter type.
 */
package com.calsaren.adapter.holder

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.talralin.ads.nativeads.AdxNativeAdFactory
import com.talralin.ads.nativeads.NativeAd
import com.calsaren.adapter.ProductListAdapter
import com.calsaren.adapter.ProductListAdapter3
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ADXRow
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.LongValueProvider
import com.calsaren.network.ClickTracker
import com.calsaren.util.AdxManager
import com.calsaren.util.CouponUtils

class AdxHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_adx_holder) {
    private val adContainer: FrameLayout
    private val failContainer: FrameLayout
    private var nativeAd: NativeAd? = null
    private var adView: View? = null
    private var adHeight = 0
    /**
     * Holds the provider value of the newest load request; callbacks compare their captured copy
     * against it to detect results that a later bind has made stale.
     */
    private var lastRequestId = 0L
    // Row whose ad this holder shows.
    private var boundRow: ADXRow? = null

    init {
        adContainer = itemView.findViewById(R.id.fl_adx_holder)
        failContainer = itemView.findViewById(R.id.fl_adx_fail_holder)

        setupFailClick()
        setupAdHeight()
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindAd(item as ADXRow, position)
    }

    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    /**
     * Picks the ad unit by adapter type. For ProductListAdapter3, a null, empty or non-"S" cid
     * gives categoryAdId: cid "S12" gives bestAdId, while "C5" or null gives categoryAdId. Any
     * other adapter gets an empty string.
     */
    private fun getTrackingUnitId(cid: String?): String {
        return if (adapter is ProductListAdapter) {
            AdxManager.bestAdId
        } else if (adapter is ProductListAdapter3) {
            if (TextUtils.isEmpty(cid) || cid?.startsWith("S")?.not() == true) {
                AdxManager.categoryAdId
            } else {
                AdxManager.bestAdId
            }
        } else if (adapter is SearchResultAdapter) {
            AdxManager.searchAdId
        } else {
            ""
        }
    }

    /**
     * Callbacks check this so they never touch views after the holder's activity has gone or is
     * finishing.
     */
    private fun isContextGone(): Boolean {
        return adapter.context == null || (adapter.context is Activity
                && (adapter.context as Activity).isFinishing)
    }

    private fun loadAd(row: ADXRow, adUnitId: String) {
        releaseAd()
        // Captured before the asynchronous call so the callback can tell whether a newer bind has
        // replaced this request.
        val requestId = lastRequestId

        adContainer.visibility = View.VISIBLE
        failContainer.visibility = View.GONE

        AdxManager.getInstance().loadAd(adUnitId, object : AdxManager.AdCallback {
            override fun onAdLoaded(ad: NativeAd?) {
                if (isContextGone() || requestId != lastRequestId) {
                    // A late or orphaned ad is destroyed at once because no view will ever show
                    // it.
                    ad?.destroy()
                    return
                }

                nativeAd = ad
                adView = AdxNativeAdFactory.getNativeAdView(
                    context, adUnitId, adView, adContainer, object : NativeAd.NativeEventListener {
                        override fun onClick(view: View) {
                            ClickTracker.sendAdLog(context, getAdUnitId(), row.cid, row.keyword)
                        }

                        override fun onImpression(view: View) {
                            ClickTracker.sendAdLog(context, getAltAdUnitId(), row.cid, row.keyword)
                        }
                    })
                if (adView != null) {
                    bindSponsoredViews()
                    // Forces the main image to the height computed in setupAdHeight so the ad
                    // fills the fixed container height.
                    adView!!.findViewById<View>(R.id.iv_adx_main_image).layoutParams.height =
                            adHeight
                    adContainer.addView(adView)
                }
            }

            override fun onFailure() {
                if (isContextGone() || requestId != lastRequestId) {
                    return
                }

                failContainer.visibility = View.VISIBLE
                adContainer.visibility = View.GONE
            }
        })
    }

    private fun bindAd(item: ADXRow, position: Int) {
        super.bindItem(item, position)

        // Only adapters that implement LongValueProvider trigger a load; with any other adapter
        // this holder never requests an ad.
        if (adapter is LongValueProvider) {
            val provider = adapter as LongValueProvider

            // Reloads when the provider's value changes or the holder is bound to another row, so
            // rebinding the same row with the same value keeps the current ad.
            if (lastRequestId != provider.elapsedTime || (boundRow != null && boundRow !== item)) {
                lastRequestId = (adapter as LongValueProvider).elapsedTime
                boundRow = item
                loadAd(item, getTrackingUnitId(item.cid))
            }
        }

        // Search and ProductListAdapter3 rows drop their top padding when displayType is 1; every
        // other case gets an 8dp top padding.
        if (adapter is SearchResultAdapter || adapter is ProductListAdapter3) {
            if(adapter.displayType == 1) {
                itemView.setPadding(itemView.paddingLeft, 0, itemView.paddingRight, itemView.paddingBottom)
            } else {
                itemView.setPadding(itemView.paddingLeft, CouponUtils.dpToPx(context!!, 8), itemView.paddingRight, itemView.paddingBottom)
            }
        } else {
            itemView.setPadding(itemView.paddingLeft, CouponUtils.dpToPx(context!!, 8), itemView.paddingRight, itemView.paddingBottom)
        }
    }

    private fun setupFailClick() {
        failContainer.setOnClickListener {
            context!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("coocha://?landing=swipe_list&landing_val=S_119")))
        }
    }

    /**
     * Example: if the screen width is 1080px and dpToPx gives 120 for 40dp, the image height is
     * 960*147/320 = 441. If 94dp gives 282, both containers become 723px tall, so success and
     * failure views occupy the same space.
     */
    private fun setupAdHeight() {
        adHeight = (GlobalSettings.getScreenWidth() - CouponUtils.dpToPx(context!!, 40)) * 147 / 320
        
        val height = adHeight + CouponUtils.dpToPx(context!!, 94)
        adContainer.layoutParams.height = height
        failContainer.layoutParams.height = height
    }

    /**
     * Clears the container and destroys the previous ad before each new load so old views and ad
     * objects do not pile up in a recycled holder.
     */
    private fun releaseAd() {
        adContainer.removeAllViews()
        nativeAd?.let {
            it.destroy()
            nativeAd = null
        }
    }

    /**
     * With no AdChoices drawable, the plain sponsored row is shown. Otherwise the AdChoices frame
     * is shown, and taps on the frame, text and rounded area are all forwarded to the icon's own
     * click handler.
     */
    private fun bindSponsoredViews() {
        val adView = adView!!

        val sponsoredRow = adView.findViewById<LinearLayout>(R.id.ll_adx_sopnsored)
        val adchoiceFrame = adView.findViewById<FrameLayout>(R.id.fl_adx_sponsored_adchoice)
        val adchoiceText = adView.findViewById<TextView>(R.id.tv_adx_sponsored)
        val adchoiceRound = adView.findViewById<RelativeLayout>(R.id.rl_adx_sponsord_adchoice)
        val adchoiceIcon = adView.findViewById<ImageView>(R.id.iv_adx_adchoice)

        if (adchoiceIcon?.drawable == null) {
            sponsoredRow.visibility = View.VISIBLE
            adchoiceFrame.visibility = View.GONE
        } else {
            sponsoredRow.visibility = View.GONE
            adchoiceFrame.visibility = View.VISIBLE
            adchoiceFrame.setOnClickListener {
                adchoiceIcon.performClick()
            }

            adchoiceText.setOnClickListener {
                adchoiceIcon.performClick()
            }

            adchoiceRound.setOnClickListener {
                adchoiceIcon.performClick()
            }
        }
    }

    /**
     * Id sent with click logs; impression logs use getAltAdUnitId, and both choose their value
     * only by whether the adapter is a SearchResultAdapter.
     */
    private fun getAdUnitId(): String {
        return if (adapter is SearchResultAdapter) "105046" else "121004"
    }

    private fun getAltAdUnitId(): String {
        return if (adapter is SearchResultAdapter) "105045" else "121003"
    }
}
