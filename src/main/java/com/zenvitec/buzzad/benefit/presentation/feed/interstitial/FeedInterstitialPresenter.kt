/*
 * Drives an interstitial view through its loading, ad and error states for one ad unit. init
 * stores the unit id and builds the campaign interactor, and load then reuses a cached renderer,
 * renders a stored ad, or fetches one by unit id. Fetch results come back into load or
 * loadAdFromSdk, and a failed SDK render falls back to a native ad once per load call before the
 * error view appears. All subscriptions share one CompositeDisposable that onDestroy disposes, and
 * the loading flag keeps fetches from overlapping.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial

import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.common.ImpressionTracker
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.lib.BuzzLog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

internal class FeedInterstitialPresenter(private val view: FeedInterstitialContract.View) : FeedInterstitialContract.Presenter {

    /**
     * Set only when a native fetch returns a non-SDK creative; once set, loadNativeAd does not
     * fetch again.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Once set, load renders this ad instead of fetching, and loadSdkAd does not fetch again.
     */
    private var ad: Ad? = null
    /**
     * Kept after a successful SDK load so a later load call shows it again without reloading;
     * destroyed in onDestroy.
     */
    private var sdkRenderer: SdkRenderer? = null
    private var impressionTracker: ImpressionTracker? = null
    private var campaignInteractor: CampaignInteractor? = null
    private var unitId: String? = null
    /**
     * True only after showErrorState; each show path clears it, so closing again depends on an
     * impression.
     */
    private var errorShown: Boolean = false
    /**
     * Shared by the SDK and native fetch paths, so neither can start while the other is pending.
     */
    private var loading: Boolean = false
    private var nativeFallbackTried: Boolean = false
    private val disposables = CompositeDisposable()

    /**
     * While an ad is loading, none of these hold, so the dialog cannot be closed yet.
     */
    override fun canCloseDialog(): Boolean {
        return errorShown || (impressionTracker?.isImpressed == true || nativeAd?.isImpressed == true)
    }

    /**
     * The old tracker is destroyed first so that showing an ad again keeps only one tracker. The
     * impression URLs are read when the callback fires, and an empty list is passed if no ad is
     * stored.
     */
    private fun startImpressionTracking() {
        impressionTracker?.destroy()
        impressionTracker = ImpressionTracker(view.interstitialView) {
            campaignInteractor?.impress(ad?.impressionUrls ?: emptyList())
        }
    }

    private fun showSdkAd(renderer: SdkRenderer, ad: Ad) {
        errorShown = false
        view.showAd(renderer, ad)
        startImpressionTracking()
    }

    override fun init(unitId: String, launcher: Launcher) {
        this.unitId = unitId
        initCampaignInteractor(launcher)
    }

    override fun isInitialized() = unitId != null

    /**
     * Ads with other creatives return here without showing the loading or error view.
     */
    private fun loadAdFromSdk(ad: Ad) {
        if (ad.creative !is CreativeSdk) {
            return
        }
        view.showLoading()
        FeedInterstitialAdLoader.loadAdFromSdk(view.getInterstitialContext(), ad.creative)
            .subscribe({ renderer ->
                sdkRenderer = renderer
                showSdkAd(renderer, ad)
                view.hideLoading()
            }, { exception ->
                BuzzLog.e(TAG, "Failed to load ADN ads.", exception)
                // show another type of Interstitial Ad
                unitId?.takeIf { !nativeFallbackTried }?.apply {
                    // If the SDK load fails, a native ad is tried once for the same unit. The error
                    // view appears when no unit id is set or the native ad was already tried.
                    nativeFallbackTried = true
                    loadNativeAd(this)
                } ?: run {
                    showErrorState()
                }

            }).addTo(disposables)
    }

    private fun initCampaignInteractor(launcher: Launcher) {
        campaignInteractor = CampaignInteractor(view.getInterstitialContext(), BuzzAdBenefitBase.getInstance().core.campaignEventDispatcher, launcher)
    }

    override fun load() {
         // The order of preference is the cached renderer, then rendering the stored ad, then
         // fetching by unit id. Before init, unitId is null and nothing happens. Each call, such as
         // a retry, may fall back to a native ad once.
         nativeFallbackTried = false
         ad?.apply {
             sdkRenderer?.apply {
                 // Inside this nested apply, this is the renderer, so the stored ad is read from
                 // the field, which the outer check already found non-null.
                 showSdkAd(this, ad!!)
             } ?: run {
                 loadAdFromSdk(ad!!)
             }
        } ?: run {
            unitId?.apply {
                loadAd(this)
            }
        }
    }

    override fun onClicked(ad: Ad) {
        // Click beacons are sent from here only for SDK creatives.
        if (ad.creative is CreativeSdk) {
            campaignInteractor?.callClickBeacons(ad.clickBeacons)
        }
    }

    override fun onDestroy() {
        // Disposing stops any pending fetch from calling back into the view after destruction.
        disposables.dispose()
        impressionTracker?.destroy()
        sdkRenderer?.destroy()
    }

    private fun showNativeAd(nativeAd: NativeAd) {
        errorShown = false
        view.showAd(nativeAd)
    }

    private fun loadAd(unitId: String) {
        if (FeedInterstitialAdLoader.canLoadAdnAds()) {
            loadSdkAd(unitId)
        } else {
            loadNativeAd(unitId)
        }
    }

    private fun showErrorState() {
        errorShown = true
        view.showError()
    }

    /**
     * On success the ad is stored and load runs again. It now takes the stored-ad branch and
     * renders through loadAdFromSdk. A non-SDK creative shows the error view.
     */
    private fun loadSdkAd(unitId: String) {
        if (!loading && ad == null) {
            loading = true
            FeedInterstitialAdLoader.loadSdkAd(unitId).subscribe({ ad ->
                loading = false
                if (ad.creative is CreativeSdk) {
                    this.ad = ad
                    load()
                } else {
                    // Invalid ad type. Show error View
                    BuzzLog.e(TAG, "Invalid Error Type loaded. Showing error.")
                    showErrorState()
                }
            }, { error ->
                BuzzLog.e(TAG, "", error)
                loading = false
                showErrorState()
            }).addTo(disposables)
        }
    }

    private fun loadNativeAd(unitId: String) {
        if (!loading && nativeAd == null) {
            loading = true
            FeedInterstitialAdLoader.loadNativeAd(unitId)
                .subscribe({ nativeAd ->
                    loading = false
                    // A native fetch can still return an SDK creative. It is stored as the SDK ad
                    // and rendered, and the fallback rules of loadAdFromSdk apply from there.
                    if (nativeAd.ad.creative is CreativeSdk) {
                        // Fallback to SDK ad
                        this.ad = nativeAd.ad
                        loadAdFromSdk(nativeAd.ad)
                    } else {
                        this.nativeAd = nativeAd
                        showNativeAd(nativeAd)
                    }
                }, { error ->
                    BuzzLog.e(TAG, "", error)
                    loading = false
                    showErrorState()
                }).addTo(disposables)
        }
    }

    companion object {
        private const val TAG = "FeedInterstitialPresenter"
    }
}
