/*
 * Sets up native ads from the talralin ADX SDK and wraps app RecyclerView adapters so ads appear
 * at fixed positions. init registers one shared load listener, binds ad layouts to the best,
 * category and search ad ids and a default unit, then starts the SDK and preloads ads once it
 * reports back. createAdapter first re-binds the search or category layout to the current grid or
 * list mode. Load results for every ad id go to whichever AdCallback was set last, since they all
 * share one field. The companion reads the ad ids from string resources, so
 * GlobalApplication.context must be usable when it first loads.
 */
package com.calsaren.util

import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.talralin.ads.ADXConfiguration
import com.talralin.ads.ADXSdk
import com.talralin.ads.nativeads.AdxNativeAdFactory
import com.talralin.ads.nativeads.AdxRecyclerAdapter
import com.talralin.ads.nativeads.AdxViewBinder
import com.talralin.ads.nativeads.NativeAd
import com.talralin.ads.nativeads.event.NativeAdLoadedListener
import com.talralin.ads.nativeads.position.NativeAdPosition
import com.calsaren.global.GlobalApplication

class AdxManager {
    /**
     * createAdapter attaches one of these to every adapter; both methods ignore the position, so
     * inserting or removing an ad causes no extra work here.
     */
    class AdxAdLoadedListener : NativeAdLoadedListener {
        override fun onAdLoaded(position: Int) {}

        override fun onAdRemoved(position: Int) {}
    }

    /**
     * This is the only receiver for nativeAdListener results; each setCallback or loadAd replaces
     * it, and while it is null, results are dropped.
     */
    private var callback: AdCallback? = null

    /**
     * The adapter argument is not read. Example: list layout with positions 3 and 8 gives 3, 8,
     * 19, 30, …, 294; grid layout with no positions starts from 0 and gives 6, 12, …, 294.
     * Stepping continues from the last value passed, not from the largest.
     */
    fun buildFixedPositions(
        adapter: RecyclerView.Adapter<*>?,
        layoutType: Int,
        vararg positions: Int
    ): NativeAdPosition.ClientPosition {
        val clientPosition = NativeAdPosition.ClientPosition()
        var pos = 0
        for (p in positions) {
            clientPosition.addFixedPosition(p)
            pos = p
        }
        // After the given positions, an ad every 6 items in the grid, else every 11, below 300
        val step = if (layoutType == M04_GRID) 6 else 11
        pos += step
        while (pos < 300) {
            clientPosition
                .addFixedPosition(pos)
            pos += step
        }
        return clientPosition
    }

    interface AdCallback {
        fun onAdLoaded(nativeAd: NativeAd?)
        fun onFailure()
    }

    fun createAdapter(
        adId: String,
        activity: Activity?,
        adapter: RecyclerView.Adapter<*>,
        layoutType: Int,
        vararg positions: Int
    ): AdxRecyclerAdapter {
        // This runs before the factory builds the adapter, so a search or category ad id already
        // has the layout that matches layoutType.
        refreshViewBinder(activity, adId, layoutType)
        val adxAdapter: AdxRecyclerAdapter = AdxNativeAdFactory.getAdxRecyclerAdapter(
            activity,
            adapter,
            adId,
            buildFixedPositions(adapter, layoutType, *positions)
        )
        adxAdapter.setContentChangeStrategy(AdxRecyclerAdapter.ContentChangeStrategy.INSERT_AT_END)
        adxAdapter.setAdLoadedListener(AdxAdLoadedListener())
        return adxAdapter
    }

    /**
     * init adds this to the factory once; it forwards results for any ad id to the current
     * callback without checking which id loaded.
     */
    private val nativeAdListener: AdxNativeAdFactory.NativeAdListener = object : AdxNativeAdFactory.NativeAdListener {
        override fun onSuccess(adId: String, nativeAd: NativeAd) {
            if (callback != null) callback!!.onAdLoaded(nativeAd)
        }

        override fun onFailure(adId: String) {
            if (callback != null) callback!!.onFailure()
        }
    }

    fun clearAds() {
        try {
            AdxNativeAdFactory.clear()
        } catch (e: Error) {
        } catch (e: Exception) {
        }
    }

    /**
     * Does nothing for a finishing activity. Only layout_adx_native_grid selects the grid ad
     * layout; any other layoutId, including layout_adx_native_list, gets the list layout.
     */
    fun setViewBinder(context: Context?, adId: String?, layoutId: Int) {
        if (context is Activity && context.isFinishing) {
            return
        }
        val binder = if (layoutId == R.layout.layout_adx_native_grid) {
            AdxViewBinder.Builder(R.layout.layout_media_native_ad_grid)
                .mediaViewContainerId(R.id.mediaContainerId)
                .iconImageId(R.id.adIconContainerId)
                .titleId(R.id.titleId)
                .adChoiceContainerId(R.id.adChoicesContainerId)
                .callToActionId(R.id.callToActionId)
                .build()
        } else {
            AdxViewBinder.Builder(R.layout.layout_media_native_ad_list)
                    .mediaViewContainerId(R.id.mediaContainerId)
                    .iconImageId(R.id.adIconContainerId)
                    .titleId(R.id.titleId)
                    .adChoiceContainerId(R.id.adChoicesContainerId)
                    .callToActionId(R.id.callToActionId)
                    .build()
        }
        AdxNativeAdFactory.setAdxViewBinder(adId, binder)
    }

    /**
     * Binds the plain native ad layout to the default unit id, the one that init preloads together
     * with bestAdId.
     */
    fun setDefaultViewBinder() {
        val binder: AdxViewBinder =
            AdxViewBinder.Builder(R.layout.layout_media_native_ad)
                .mediaViewContainerId(R.id.mediaContainerId)
                .iconImageId(R.id.adIconContainerId)
                .titleId(R.id.titleId)
                .adChoiceContainerId(R.id.adChoicesContainerId)
                .callToActionId(R.id.callToActionId)
                .build()
        AdxNativeAdFactory.setAdxViewBinder("ADX_NATIVE_AD_UNIT_ID_PLACEHOLDER", binder)
    }

    /**
     * The shared callback is replaced first, so it also receives results for any other ad id that
     * finishes after this call.
     */
    fun loadAd(adId: String?, adxCallback: AdCallback?) {
        setCallback(adxCallback)
        AdxNativeAdFactory.loadAd(adId)
    }

    /**
     * Only the search and category ids are re-bound: layoutType 2 (M04_GRID) picks the grid layout
     * and any other value picks the list layout. Other ids keep the binders set in init.
     */
    fun refreshViewBinder(context: Context?, adId: String?, layoutId: Int) {
        if (com.calsaren.util.AdxManager.Companion.searchAdId == adId || com.calsaren.util.AdxManager.Companion.categoryAdId == adId) {
            if (layoutId == M04_GRID) setViewBinder(
                context,
                adId,
                R.layout.layout_adx_native_grid
            ) else setViewBinder(context, adId, R.layout.layout_adx_native_list)
        }
    }

    fun setCallback(adxCallback: AdCallback?) {
        callback = adxCallback
    }

    companion object {
        /**
         * Created eagerly together with the companion; getInstance returns this same object.
         */
        val INSTANCE: com.calsaren.util.AdxManager = com.calsaren.util.AdxManager()
        fun getInstance(): com.calsaren.util.AdxManager = INSTANCE
        val bestAdId: String =
            GlobalApplication.context.getString(R.string.adx_best_ad_id)
        val categoryAdId: String =
            GlobalApplication.context.getString(R.string.adx_category_ad_id)
        val searchAdId: String =
            GlobalApplication.context.getString(R.string.adx_search_ad_id)
        private val appId: String = "ADX_APP_ID_PLACEHOLDER"
        private const val M04_GRID = 2
    }

    fun init(context: Context?) {
        // A second call returns here, so the listener is not added twice and the binders and SDK
        // are not set up again.
        if (AdxNativeAdFactory.isInitialized()) {
            Logger.logErrorTagged("ZOO", "AdxNativeAdFactory.isInitialized()")
            return
        }
        AdxNativeAdFactory.init(context)
        AdxNativeAdFactory.addListener(nativeAdListener)
        setViewBinder(context, bestAdId, R.layout.layout_adx_native_grid)
        setViewBinder(context, categoryAdId, R.layout.layout_adx_native_grid)
        setViewBinder(context, searchAdId, R.layout.layout_adx_native_list)
        setDefaultViewBinder()

        val builder = ADXConfiguration.Builder().setAppId(com.calsaren.util.AdxManager.Companion.appId)
        val adConfiguration =
            builder.setGdprType(ADXConfiguration.GdprType.DIRECT_NOT_REQUIRED).build()

        // Preloading waits for this completion callback, so it never starts before SDK
        // initialization reports back.
        ADXSdk.getInstance().initialize(
            context, adConfiguration
        ) { success, state ->
            Logger.logErrorTagged("ZOO", "ADX 광고 초기화 완료")
            // Ads are preloaded only for a running activity
            if (context is Activity && !context.isFinishing) {
                AdxNativeAdFactory.preloadAd("ADX_NATIVE_AD_UNIT_ID_PLACEHOLDER")
                AdxNativeAdFactory.preloadAd(bestAdId)
            }
        }
    }
}
