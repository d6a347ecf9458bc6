// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed interstitial's contract and ad loader), not the real SDK: no ad server.
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial

import android.content.Context
import android.view.View
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdLoadException
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.CreativeSdk
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import io.reactivex.Single

interface FeedInterstitialContract {
    interface View {
        val interstitialView: android.view.View
        fun getInterstitialContext(): Context
        fun showAd(renderer: SdkRenderer, ad: Ad)
        fun showAd(nativeAd: NativeAd)
        fun showLoading()
        fun hideLoading()
        fun showError()
    }

    interface Presenter {
        fun canCloseDialog(): Boolean
        fun init(unitId: String, launcher: Launcher)
        fun isInitialized(): Boolean
        fun load()
        fun onClicked(ad: Ad)
        fun onDestroy()
    }
}

/** Loads the interstitial's ad; with no ad server and no ad network SDK every load answers "no fill". */
object FeedInterstitialAdLoader {
    @JvmStatic fun canLoadAdnAds(): Boolean = false
    @JvmStatic fun loadSdkAd(unitId: String): Single<Ad> = Single.error(AdLoadException(AdError.NO_FILL))
    @JvmStatic fun loadNativeAd(unitId: String): Single<NativeAd> = Single.error(AdLoadException(AdError.NO_FILL))
    @JvmStatic fun loadAdFromSdk(context: Context, creative: CreativeSdk): Single<SdkRenderer> =
        Single.error(AdLoadException(AdError.NO_FILL))
}
