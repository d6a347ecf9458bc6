// Stand-in for the missing rest of the zenvitec ad/reward SDK (feed Dagger module), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.di

import com.zenvitec.buzzad.benefit.base.internal.dailyreward.presentation.DailyRewardService
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyGrantUseCase
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyUiUseCase

abstract class FeedModule {
    companion object {
        fun providePrivacyPolicyManager(grant: PrivacyPolicyGrantUseCase, ui: PrivacyPolicyUiUseCase) = PrivacyPolicyManager(grant, ui)
        fun provideFeedEventTracker(unitId: String) = FeedEventTracker(unitId)
        fun providesGetUserContextUsecase() = GetUserContextUsecase()
        fun provideDailyRewardService(config: FeedConfig) = DailyRewardService(config.unitId)
        fun providesFeedItemLoaderManager(unitManager: UnitManager) = FeedItemLoaderManager(unitManager)
        fun providesTotalRewardUseCase(config: FeedConfig, loader: FeedItemLoaderManager) = TotalRewardUseCase(config, loader)
    }
}
