// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's view-model factory), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.base.internal.dailyreward.presentation.DailyRewardService
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedAdViewModel
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager

/** Makes the feed's view models from what the feed component hands it. */
class FeedViewModelFactory(
    private val context: Context,
    private val feedConfig: FeedConfig,
    private val authManager: AuthManager,
    private val privacyPolicyManager: PrivacyPolicyManager,
    private val baseRewardUseCase: BaseRewardUseCase,
    private val feedItemLoaderManager: FeedItemLoaderManager,
    private val totalRewardUseCase: TotalRewardUseCase,
    private val feedRemoteConfigService: FeedRemoteConfigService,
    private val feedEventTracker: FeedEventTracker,
    private val getUserContextUsecase: GetUserContextUsecase,
    private val dailyRewardService: DailyRewardService,
    private val unitManager: UnitManager,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        modelClass.isAssignableFrom(FeedViewModel::class.java) -> FeedViewModel(
            feedConfig, feedRemoteConfigService, baseRewardUseCase, authManager.userProfile, totalRewardUseCase,
            getUserContextUsecase, privacyPolicyManager, dailyRewardService,
        )
        modelClass.isAssignableFrom(FeedAdViewModel::class.java) ->
            FeedAdViewModel(feedConfig, feedItemLoaderManager, totalRewardUseCase, feedEventTracker)
        else -> throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    } as T
}
