/*
 * Loads an AdPopcorn SSP 320x50 banner and shows it as an interstitial backfill by placing an
 * inflated wrapper layout over the activity's content view. The constructor builds the banner and
 * wires the close button. requestAD starts loadAd, and the SDK then calls back through the banner
 * listener methods: on success the banner is put into the wrapper and the callback gets onLoaded.
 * show attaches the wrapper and reports onOpened, and release stops the banner. Every callback and
 * request first checks popupAD, which release sets to null, so any request after release fails.
 */
package com.zenrovel.sdk.cashbutton.core.advertise.queue.loader.interstitial

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.advertise.queue.loader.ADLoaderBase
import com.zenrovel.sdk.cashbutton.core.advertise.queue.loader.ADLoaderType
import com.zenrovel.sdk.cashbutton.core.advertise.queue.loader.IADLoaderCallback
import com.zenrovel.sdk.cashbutton.core.entity.base.ADNetworkType
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import com.igaworks.ssp.AdSize
import com.igaworks.ssp.BannerAnimType
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.banner.AdPopcornSSPBannerAd
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener
import java.lang.ref.WeakReference

internal class InterstitialBackfillLoader(
    private val activity: Activity,
    private val placementID: String,
    private val callback: IADLoaderCallback
) : ADLoaderBase(), IBannerEventCallbackListener {

    /**
     * Inflated once with no parent and reused by show; it gets its layout params only when show
     * adds it to the content view.
     */
    private val layout: View = LayoutInflater.from(activity)
        .inflate(R.layout.avtcb_ly_component_banner_backfill_ad, null)
    override val loaderType: ADLoaderType = ADLoaderType.INTERSTITIAL_BACKFILL
    private val weakContext = WeakReference(activity)
    /**
     * Computed on every read; with no banner object the network code falls back to 0 before it is
     * mapped.
     */
    private val networkName: String
        get() = ADNetworkType.from(this.popupAD?.currentNetwork ?: 0).name

    /**
     * This null initializer runs before the init block below because Kotlin initializes in
     * declaration order, so the block's assignment wins; moving init above this line would leave
     * popupAD null.
     */
    private var popupAD: AdPopcornSSPBannerAd? = null

    override fun OnBannerAdClicked() {
        if (popupAD != null) {
            LogTracer.i { "$TAG -> $NAME -> OnBannerAdClicked { networkName: $networkName }" }
            return
        }
        LogTracer.e { "$TAG -> $NAME -> OnBannerAdClicked { popupAD is null }" }
    }

    override fun OnBannerAdReceiveFailed(errorCode: SSPErrorCode?) {
        if (popupAD != null) {
            // A null error code is reported as 0.
            this.callback.onFailed(errorCode?.errorCode ?: 0)
            LogTracer.e {
                "$TAG -> $NAME -> OnBannerAdReceiveFailed ->" +
                    " { pid: $placementID, code: ${errorCode?.errorCode}, message: ${errorCode?.errorMessage}, networkName: $networkName }"
            }
            return
        }
        LogTracer.e { "$TAG -> $NAME -> OnBannerAdReceiveFailed { popupAD is null }" }
    }

    override fun OnBannerAdReceiveSuccess() {
        if (this.popupAD != null) {
            // The banner only becomes part of the shown layout here, so calling show before a
            // successful receive displays the wrapper without an ad.
            val banner = layout.findViewById<FrameLayout>(R.id.avt_cp_cbba_backfill_banner_content)
            banner.addView(this.popupAD)
            this.callback.onLoaded()
            LogTracer.i { "$TAG -> $NAME -> OnBannerAdReceiveSuccess { networkName: $networkName }" }
            return
        }
        LogTracer.e { "$TAG -> $NAME -> OnBannerAdReceiveSuccess { popupAD is null }" }
    }

    override fun onPause() {
        LogTracer.i { "$TAG -> $NAME -> onPause { networkName: $networkName }" }
    }

    override fun onResume() {
        LogTracer.i { "$TAG -> $NAME -> onResume { networkName: $networkName }" }
    }

    override fun release() {
        LogTracer.i { "$TAG -> $NAME -> release { networkName: $networkName }" }
        try {
            // The listener is detached before stopAd so no banner events reach this loader while
            // it is being torn down.
            this.popupAD?.setBannerEventCallbackListener(null)
            this.popupAD?.removeAllViews()
            this.popupAD?.stopAd()
            this.popupAD = null
            // After this, show finds no activity and answers action(false).
            this.weakContext.clear()
        } catch (e: Exception) {
            LogTracer.e { "$TAG -> $NAME -> release -> Exception(${e.message})" }
        }
    }

    override fun requestAD() {
        // On devices below the allowed API level the load is refused and reported as a failure
        // without touching the SDK.
        if (AppConstants.Device.allowAdsApiLevel.not()) {
            LogTracer.e { "$TAG -> $NAME --> requestAD -> apiLevelLimited" }
            this.callback.onFailed()
            return
        }

        when (val loader = this.popupAD) {
            null -> {
                LogTracer.e { "$TAG -> $NAME --> requestAD -> fail { loader: null, networkName: $networkName } " }
                this.callback.onFailed()
            }

            else -> {
                LogTracer.i { "$TAG -> $NAME --> requestAD -> success { networkName: $networkName } " }
                loader.loadAd()
            }
        }
    }

    override fun show(action: ((Boolean) -> Unit)) {
        // Any exception is swallowed, in which case action may never be called.
        runCatching {
            when (val activity = this.weakContext.get()) {
                null -> {
                    action(false)
                }

                else -> {
                    val rootContent = activity.findViewById<View>(android.R.id.content)
                    rootContent.let { current ->
                        val content = (current as ViewGroup)
                        // Iteration 0 is skipped, so childCount - 1 children are removed from the
                        // end and only the first child stays; with 3 children the views at indexes
                        // 2 and 1 go, and index 0 remains under the new layout.
                        repeat(content.childCount) {
                            if (it > 0) {
                                content.removeViewAt(content.childCount - 1)
                            }
                        }
                        content.addView(this.layout)
                        // onOpened is posted to run after the view is attached, so the
                        // action(true) call below reaches the caller first.
                        content.post {
                            this.callback.onOpened()
                        }
                        action(true)
                    }
                }
            }
        }
    }

    //init
    init {
        popupAD = AdPopcornSSPBannerAd(this.weakContext.get()).apply {
            setAutoBgColor(false)
            setPlacementId(placementID)
            setPlacementAppKey(AppConstants.Setting.Advertise.network.igaWorks.appKey)
            setAdSize(AdSize.BANNER_320x50)
            setBannerAnimType(BannerAnimType.NONE)
            setRefreshTime(-1)
            setNetworkScheduleTimeout(8)
            setBannerEventCallbackListener(this@InterstitialBackfillLoader)
        }
        // Close only hides the wrapper rather than removing it from the content view, then reports
        // onClosed(true).
        layout.findViewById<View>(R.id.avt_cp_cbba_backfill_banner_close)?.setOnClickListener {
            this.layout.visibility = View.GONE
            this.callback.onClosed(true)
        }
    }

    companion object {

        const val NAME: String = "InterstitialBackfillLoader"
    }
}
