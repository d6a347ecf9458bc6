/*
 * Loads and shows one AdPopcorn SSP interstitial for a placement and reports its lifecycle to an
 * IADLoaderCallback. The SDK ad object is built and configured at construction, with this loader
 * registered as its event listener. requestAD initialises the ad network and then starts a load,
 * and the SDK's events turn into onLoaded, onFailed, onOpened and onClosed calls on the callback.
 * Each event handler, show and the load in requestAD check the shared interstitialAD field, so
 * once release has nulled it these stop reaching the SDK and the callback.
 */
package com.zenrovel.sdk.cashbutton.core.advertise.queue.loader.interstitial

import android.app.Activity
import android.graphics.Color
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.advertise.ADNetworkInitializer
import com.zenrovel.sdk.cashbutton.core.advertise.queue.loader.ADLoaderBase
import com.zenrovel.sdk.cashbutton.core.advertise.queue.loader.ADLoaderType
import com.zenrovel.sdk.cashbutton.core.advertise.queue.loader.IADLoaderCallback
import com.zenrovel.sdk.cashbutton.core.entity.base.ADNetworkType
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd
import com.igaworks.ssp.part.interstitial.listener.IInterstitialEventCallbackListener
import java.lang.ref.WeakReference

class InterstitialLoader(
    private val activity: Activity,
    private val placementID: String,
    private val callback: IADLoaderCallback,
) : ADLoaderBase(), IInterstitialEventCallbackListener {

    companion object {
        const val NAME = "InterstitialLoader"
    }

    override val loaderType: ADLoaderType = ADLoaderType.INTERSTITIAL

    /**
     * Maps the SDK's current network id to an ADNetworkType name, passing 0 when the ad has been
     * released.
     */
    val networkName: String
        get() = ADNetworkType.from(interstitialAD?.currentNetwork ?: 0).name

    private val weakContext = WeakReference<Activity>(activity)
    /**
     * Nullable so that release can drop it; a null value is how every other method tells that this
     * loader is finished.
     */
    private var interstitialAD: AdPopcornSSPInterstitialAd? = AdPopcornSSPInterstitialAd(weakContext.get()).apply {
        setPlacementId(placementID)
        setPlacementAppKey(AppConstants.Setting.Advertise.network.igaWorks.appKey)
        setCurrentActivity(weakContext.get())
        setCustomExtras(
            mapOf(
                "disableBackBtn" to true,
                "isEndingAd" to false,
                "backgroundColor" to Color.parseColor("#4C000000"),
            )
        )
        setInterstitialEventCallbackListener(this@InterstitialLoader)
    }

    /**
     * Detaches the listener before destroy so that no SDK event reaches this loader while it is
     * being torn down; any exception is logged and not rethrown.
     */
    override fun release() {
        try {
            interstitialAD?.setInterstitialEventCallbackListener(null)
            interstitialAD?.destroy()
            interstitialAD = null
            weakContext.clear()
        } catch (e: Exception) {
            LogTracer.e { "$NAME -> release::Exception # ${e.message} #" }
        }
    }

    /**
     * On devices outside the allowed API level, onFailed is reported at once and the network is
     * never initialised.
     */
    override fun requestAD() {
        if (AppConstants.Device.allowAdsApiLevel) {
            // The load starts only inside the initializer's completion block, so a release before
            // that block runs ends in onFailed instead of a load.
            ADNetworkInitializer.initialize(activity) {
                if (interstitialAD != null) {
                    interstitialAD?.loadAd()
                    LogTracer.i { "$NAME-> requestAD::success { networkName:' $networkName' }" }
                } else {
                    callback.onFailed()
                    LogTracer.e { "$NAME -> requestAD::fail{ loader: null, networkName: '$networkName' }" }
                }
            }
        } else {
            callback.onFailed()
            LogTracer.e { "$NAME -> requestAD::fail { reason: 'apiLevelLimited' }" }
        }
    }

    /**
     * Reports false when the ad was released or has not finished loading, so the caller can tell
     * that nothing was shown.
     */
    override fun show(action: (Boolean) -> Unit) {
        interstitialAD?.let { ad ->
            if (ad.isLoaded) {
                ad.showAd()
                // True means showAd was called, not that the ad opened; an open failure still
                // arrives later through OnInterstitialOpenFailed.
                action.invoke(true)
            } else {
                action.invoke(false)
            }
        } ?: action.invoke(false)
    }

    override fun onPause() {
        LogTracer.i { "$NAME -> onPause { networkName: '$networkName' }" }
    }

    /**
     * Only resume is forwarded to the SDK; onPause just logs.
     */
    override fun onResume() {
        LogTracer.i { "$NAME -> onResume { networkName: '$networkName' }" }
        interstitialAD?.onResume()
    }

    /**
     * Events that arrive after release are logged and not forwarded, so the callback hears nothing
     * from a released loader.
     */
    override fun OnInterstitialLoaded() {
        if (interstitialAD != null) {
            callback.onLoaded()
            LogTracer.i { "$NAME -> OnInterstitialLoaded::success { networkName: '$networkName' }" }
        } else {
            LogTracer.e { "$NAME -> OnInterstitialLoaded::fail { reason: 'interstitialAD is null' }" }
        }
    }

    override fun OnInterstitialReceiveFailed(sspErrorCode: SSPErrorCode?) {
        if (interstitialAD != null) {
            // A missing SSPErrorCode is reported as error code 0.
            callback.onFailed(errorCode = sspErrorCode?.errorCode ?: 0)
            LogTracer.e {
                """
                $NAME -> OnInterstitialReceiveFailed {
                |   pid: $placementID, 
                |   code: ${sspErrorCode?.errorCode}, 
                |   message: ${sspErrorCode?.errorMessage},
                |   networkName: '$networkName'
                }
                """.trimIndent()
            }
        } else {
            LogTracer.e { "$NAME -> OnInterstitialReceiveFailed { reason: 'interstitialAD is null' }" }
        }
    }

    override fun OnInterstitialOpened() {
        if (interstitialAD != null) {
            callback.onOpened()
            LogTracer.i { "$NAME -> OnInterstitialOpened::success { networkName: '$networkName' }" }
        } else {
            LogTracer.e { "$NAME -> OnInterstitialOpened::fail { reason: 'interstitialAD is null' }" }
        }
    }

    override fun OnInterstitialOpenFailed(sspErrorCode: SSPErrorCode?) {
        if (interstitialAD != null) {
            // Unlike a receive failure, an open failure calls onFailed without an error code.
            callback.onFailed()
            LogTracer.e {
                """
                $NAME -> OnInterstitialOpenFailed {
                |   pid: $placementID, 
                |   code: ${sspErrorCode?.errorCode},
                |   message: ${sspErrorCode?.errorMessage},
                |   networkName: '$networkName'
                }
                """.trimIndent()
            }
        } else {
            LogTracer.e { "$NAME -> OnInterstitialOpenFailed { reason: 'interstitialAD is null' }" }
        }
    }

    override fun OnInterstitialClosed(reason: Int) {
        if (interstitialAD != null) {
            // Every close is reported with isReward = true, whatever reason value the SDK passes.
            callback.onClosed(isReward = true)
            LogTracer.i { "$NAME -> OnInterstitialClosed::success { reason: $reason, networkName: '$networkName' }" }
        } else {
            LogTracer.e { "$NAME -> OnInterstitialClosed::fail { reason: 'interstitialAD is null' }" }
        }
    }

    /**
     * Clicks are only logged and never reach the callback.
     */
    override fun OnInterstitialClicked() {
        if (interstitialAD != null) {
            LogTracer.i { "$NAME -> OnInterstitialClicked::success { networkName: '$networkName' }" }
        } else {
            LogTracer.e { "$NAME -> OnInterstitialClicked::fail { reason: 'interstitialAD is null' }" }
        }
    }
}
