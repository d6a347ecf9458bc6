/*
 * Static helpers that connect native ads to an external-auth provider manager. One helper builds a
 * manager through the factory for a given context and lifecycle. The other registers a listener on
 * a native ad. Clicks and participations on that ad pass the ad and its view to the manager's
 * requestPointHistoryMessage, which queues a point-history message. Impression and reward events
 * are ignored.
 */
package com.zenvitec.buzzad.benefit.extauth.provider

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManager
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

object BuzzAdBenefitExtauthProvider {
    @JvmStatic
    fun addExtauthNativeAdOnEventListener(
        extauthProviderManager: ExtauthProviderManager,
        nativeAdView: NativeAdView,
        nativeAd: NativeAd,
    ) {
        nativeAd.addNativeAdEventListener(
            object : NativeAdEventListener {
                override fun onImpressed(nativeAd: NativeAd) {
                    // no-op
                }

                override fun onRewardRequested(nativeAd: NativeAd) {
                    // no-op
                }

                override fun onRewarded(
                    nativeAd: NativeAd,
                    nativeAdRewardResult: RewardResult?,
                ) {
                    // no-op
                }

                override fun onClicked(nativeAd: NativeAd) {
                    // Clicks queue a message only for ads whose action is handled by the client,
                    // while participation below queues one for every ad.
                    if (nativeAd.ad.isActionTypeForClient()) {
                        extauthProviderManager.requestPointHistoryMessage(nativeAdView, nativeAd.ad)
                    }
                }

                override fun onParticipated(nativeAd: NativeAd) {
                    extauthProviderManager.requestPointHistoryMessage(nativeAdView, nativeAd.ad)
                }
            },
        )
    }

    @JvmStatic
    public fun createExtauthProviderManager(context: Context, lifecycle: Lifecycle): ExtauthProviderManager {
        return ExternalAuthProviderManagerFactory().getProviderManager(context, lifecycle)
    }
}
