// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's daily reward), not the real SDK:
// no reward server here, so the daily reward button stays hidden.
package com.zenvitec.buzzad.benefit.presentation.feed.dailyreward

import androidx.lifecycle.MutableLiveData
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.presentation.DailyRewardService
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfigService
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel

class DailyRewardForFeedViewModel(
    private val feedViewModel: FeedViewModel,
    private val dailyRewardService: DailyRewardService,
    private val feedRemoteConfigService: FeedRemoteConfigService,
) {
    val isCtaVisible = MutableLiveData(false)

    fun init(adErrorType: AdError.AdErrorType?) = refresh(adErrorType)

    fun refresh(adErrorType: AdError.AdErrorType?) {
        isCtaVisible.value = false
    }

    fun onCleared() = Unit
}
