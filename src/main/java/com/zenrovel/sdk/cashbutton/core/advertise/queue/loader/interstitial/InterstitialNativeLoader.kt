/*
 * Shows an AdPopcorn SSP native ad as a full-screen interstitial laid over an activity's content.
 * Construction inflates the ad layout, wires its close button and configures the embedded native
 * ad view with view binders, the placement ID and the app key, registering this class as its event
 * listener. requestAD waits for network initialization and then loads the ad; the SDK's load,
 * impression and click events are logged and, except for clicks, forwarded to the
 * IADLoaderCallback. show attaches the inflated layout to the activity's content root, and release
 * detaches the listener and destroys the ad.
 */
package com.zenrovel.sdk.cashbutton.core.advertise.queue.loader.interstitial

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.advertise.ADNetworkInitializer
import com.zenrovel.sdk.cashbutton.core.advertise.queue.loader.ADLoaderBase
import com.zenrovel.sdk.cashbutton.core.advertise.queue.loader.ADLoaderType
import com.zenrovel.sdk.cashbutton.core.advertise.queue.loader.IADLoaderCallback
import com.zenrovel.sdk.cashbutton.core.entity.base.ADNetworkType
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.nativead.AdPopcornSSPNativeAd
import com.igaworks.ssp.part.nativead.binder.AdPopcornSSPViewBinder
import com.igaworks.ssp.part.nativead.binder.FacebookViewBinder
import com.igaworks.ssp.part.nativead.binder.PangleViewBinder
import com.igaworks.ssp.part.nativead.listener.INativeAdEventCallbackListener
import java.lang.ref.WeakReference

/**
 * The two init blocks and the property initializers run in declaration order, so the close button
 * is wired before igawNativeAd is declared, and the ad view is looked up and configured only in
 * the second init block.
 */
class InterstitialNativeLoader(
    private val activity: Activity,
    private val placementID: String,
    private val callback: IADLoaderCallback
) : ADLoaderBase(), INativeAdEventCallbackListener {

    companion object {
        const val NAME = "InterstitialNativeLoader"
    }

    override val loaderType: ADLoaderType = ADLoaderType.INTERSTITIAL_NATIVE
    private val weakContext = WeakReference(activity)
    /**
     * Inflated once with no parent, so the same view is reused on every show; the weak reference
     * still holds the activity here because it was just created from the constructor argument.
     */
    private val layout: View = LayoutInflater.from(weakContext.get()).inflate(R.layout.avtcb_ly_component_ad_interstitial_native, null)

    init {
        // Closing only hides the layout without removing it from the content root, then reports
        // the close to the queue callback with true.
        layout.findViewById<View>(R.id.iv_native_ad_close)?.let {
            it.setOnClickListener {
                layout.visibility = View.GONE
                callback.onClosed(true)
            }
        }
    }

    private var igawNativeAd: AdPopcornSSPNativeAd? = null
    fun getNetworkName(): String {
        // A missing ad falls back to 0 before the lookup, so this can be logged even after
        // release.
        return ADNetworkType.from(igawNativeAd?.currentNetwork ?: 0).name
    }

    //region [Interface-IADLoader]
    override fun requestAD() {
        // Loading is deferred until the network initializer invokes this block; if the ad view was
        // not found in the layout, the request fails at once through onFailed.
        ADNetworkInitializer.initialize(activity) {
            igawNativeAd?.let {
                it.loadAd()
                LogTracer.i { "$NAME -> requestAD::success { networkName: '${this.getNetworkName()}' }" }
            } ?: run {
                callback.onFailed()
                LogTracer.i { "$NAME -> requestAD::fail{ loader: null, networkName: '${this.getNetworkName()}' }" }
            }
        }
    }

    override fun show(action: (Boolean) -> Unit) {
        // Any exception thrown while attaching the view is swallowed, and in that case the action
        // is not invoked.
        runCatching {
            igawNativeAd?.let {
                // The layout is attached only when the SDK reports a loaded ad and the activity is
                // still reachable; otherwise the caller receives false.
                if (it.isLoaded && weakContext.get() != null) {
                    // [View] Remove Old View
                    val contentWrapper = weakContext.get()!!.findViewById<View>(android.R.id.content) as ViewGroup
                    // The count is read once, but the loop removes the current last child on every
                    // index above zero, so only the first child survives. For example, with 3
                    // children, indices 1 and 2 each remove the last view, leaving child 0.
                    val contentWrapperChildCount = contentWrapper.childCount
                    (0 until contentWrapperChildCount).forEach { index ->
                        if (index > 0) {
                            contentWrapper.removeViewAt(contentWrapper.childCount - 1)
                        }
                    }
                    // [View] Add New View
                    contentWrapper.addView(layout)
                    // [View] Show Action
                    action.invoke(true)
                } else {
                    action.invoke(false)
                }
            } ?: run {
                action.invoke(false)
            }
        }
    }

    override fun release() {
        try {
            // The listener is cleared before destroy so no further SDK events reach this loader.
            igawNativeAd?.setNativeAdEventCallbackListener(null)
            igawNativeAd?.destroy()
            igawNativeAd = null
            weakContext.clear()
        } catch (e: Exception) {
            LogTracer.e { "$NAME -> release::exception # ${e.message} #" }
        }
    }

    /**
     * These lifecycle hooks need no work for this ad type.
     */
    override fun onAdHidden() {}
    override fun onResume() {}
    override fun onPause() {}
    //endregion

    //region [Interface-INativeAdListener] - ADPopcornSSP
    override fun onNativeAdLoadSuccess() {
        // Events are forwarded only while the ad reference exists, so events that arrive after
        // release are logged and dropped.
        igawNativeAd?.let {
            callback.onLoaded()
            LogTracer.i { "$NAME -> onNativeAdLoadSuccess::success { networkName: '${this.getNetworkName()}' }" }
        } ?: run {
            LogTracer.e { "$NAME -> onNativeAdLoadSuccess::fail { reason: 'loader is null'  }" }
        }
    }

    override fun onNativeAdLoadFailed(error: SSPErrorCode?) {
        igawNativeAd?.let {
            // A null error code is reported to the queue as 0.
            callback.onFailed(error?.errorCode ?: 0)
            LogTracer.e {
                """
                $NAME -> onNativeAdLoadFailed {
                |   pid: $placementID,
                |   code: ${error?.errorCode},
                |   message: ${error?.errorMessage},
                |   networkName: '${this.getNetworkName()}'
                }
                """.trimIndent()
            }
        } ?: run {
            LogTracer.e { "$NAME -> onNativeAdLoadFailed { reason: 'loader is null' }" }
        }
    }

    /**
     * Clicks are only logged and are never forwarded to the callback.
     */
    override fun onClicked() {
        igawNativeAd?.let {
            LogTracer.i { "$NAME -> onClicked::success { networkName: '${this.getNetworkName()}' }" }
        } ?: run {
            LogTracer.e { "$NAME -> onClicked::fail { reason: 'loader is null' }" }
        }
    }

    override fun onImpression() {
        igawNativeAd?.let {
            // An impression is what the queue treats as the ad being opened.
            callback.onOpened()
            LogTracer.i { "$NAME -> onImpression::success { networkName: '${this.getNetworkName()}' }" }
        } ?: run {
            LogTracer.e { "$NAME -> onImpression::fail { reason: 'loader is null' }" }
        }
    }
    //endregion

    init {
        // If the layout lacks this view, the reference stays null, the binder setup below is
        // skipped, and every later request fails.
        this.igawNativeAd = layout.findViewById(R.id.igawNativeAd)

        igawNativeAd?.let { igawNativeAd ->
            // AdPopcornSSP native view binders and placement setup
            val nativeViewBinder = AdPopcornSSPViewBinder.Builder(R.id.ly_native_ad_view).run {
                mainImageViewId(R.id.iv_native_ad_content)
                iconImageViewId(R.id.iv_native_ad_icon)
                titleViewId(R.id.tv_native_ad_title)
                descViewId(R.id.tv_native_ad_description)
                callToActionId(R.id.tv_native_ad_cta)
                build()
            }

            val fanViewBinder = FacebookViewBinder.Builder(R.id.fan_native_ad_view, R.layout.avtcb_ly_component_ad_popup_fan_native).run {
                adIconViewId(R.id.fan_native_ad_icon)
                adChoicesLayoutId(R.id.fan_ad_choices_container)
                callToActionId(R.id.fan_native_ad_call_to_action)
                adBodyViewId(R.id.fan_native_ad_body)
                mediaViewId(R.id.fan_native_ad_media)
                sponsoredViewId(R.id.fan_native_ad_sponsored_label)
                titleViewId(R.id.fan_native_ad_title)
                socialContextId(R.id.fan_native_ad_social_context)
                build()
            }

            val panglepViewBinder = PangleViewBinder.Builder(R.id.avt_pangle_native_ad_view, R.layout.avtcb_ly_component_ad_pangle_ad_popup_native).run {
                titleViewId(R.id.avt_papn_pangle_native_title)
                descriptionViewId(R.id.avt_papn_pangle_native_text)
                iconViewId(R.id.avt_papn_pangle_native_icon_image)
                mediaViewId(R.id.avt_papn_pangle_native_main_image)
                creativeButtonViewId(R.id.avt_papn_pangle_native_cta)
                build()
            }

            igawNativeAd.setAdPopcornSSPViewBinder(nativeViewBinder)
            igawNativeAd.setFacebookAudienceViewBinder(fanViewBinder)
            igawNativeAd.setPangleViewBinder(panglepViewBinder)
            igawNativeAd.setPlacementId(placementID)
            // The app key is read from global settings, whereas the placement ID comes from the
            // constructor.
            igawNativeAd.setPlacementAppKey(AppConstants.Setting.Advertise.network.igaWorks.appKey)
            igawNativeAd.setNativeAdEventCallbackListener(this)
        }
    }
}
