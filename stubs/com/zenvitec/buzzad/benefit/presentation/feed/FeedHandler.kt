// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's ad handler), not the real SDK:
// no ad is loaded, a preload answers "no fill" on the main thread.
package com.zenvitec.buzzad.benefit.presentation.feed

import android.os.Handler
import android.os.Looper
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.presentation.feed.domain.PreloaderUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager

open class FeedHandler(val unitId: String) {
    interface FeedPreloadListener {
        fun onPreloaded()
        fun onError(adError: AdError?)
    }

    /** The feed component's handler; the component then injects the rest. */
    constructor(feedConfig: FeedConfig, unitManager: UnitManager, appId: String, privacyPolicyManager: PrivacyPolicyManager) : this(feedConfig.unitId) {
        this.feedConfig = feedConfig
        this.unitManager = unitManager
        this.appId = appId
        this.privacyPolicyManager = privacyPolicyManager
    }

    var feedConfig: FeedConfig? = null
    var unitManager: UnitManager? = null
    var appId: String? = null
    var privacyPolicyManager: PrivacyPolicyManager? = null
    var feedItemLoaderManager: FeedItemLoaderManager? = null
    var totalRewardUseCase: TotalRewardUseCase? = null
    var preloaderUseCase: PreloaderUseCase? = null

    /** The first ad of the last preload; none, as no ad is ever filled. */
    var firstNativeAd: NativeAd? = null
        private set

    fun preload(listener: FeedPreloadListener) {
        Handler(Looper.getMainLooper()).post { listener.onError(AdError(AdError.NO_FILL)) }
    }
}
