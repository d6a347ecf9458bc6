// Stand-in for the missing rest of the zenvitec ad/reward SDK (the pop's Dagger component contract), not the real SDK; DaggerPopComponent implements it.
package com.zenvitec.buzzad.benefit.pop.di

import android.content.Context
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.PopContentActivity
import com.zenvitec.buzzad.benefit.pop.application.PreloadAndShowPopUseCase
import com.zenvitec.buzzad.benefit.pop.application.ShowPopUseCase
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoComponent
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopHeaderViewAdapter
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyGrantUseCase
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyUiUseCase
import retrofit2.Retrofit

interface PopComponent {
    fun inject(popContentActivity: PopContentActivity)
    fun inject(buzzAdPop: BuzzAdPop)
    fun inject(defaultPopHeaderViewAdapter: DefaultPopHeaderViewAdapter)
    fun pottoComponent(): PottoComponent.Factory
    fun buzzAdPop(): BuzzAdPop
    fun showPopUseCase(): ShowPopUseCase
    fun popConfig(): PopConfig
    fun customPreviewMessageUseCase(): CustomPreviewMessageUseCase
    fun preloadAndShowPopUseCase(): PreloadAndShowPopUseCase
    fun privacyPolicyManager(): PrivacyPolicyManager
    fun feedHandler(): FeedHandler
    fun popOptInManager(): BuzzAdPopOptInManager

    interface Factory {
        fun create(
            applicationContext: Context, unitId: String, appKey: String, authManager: AuthManager, popConfig: PopConfig,
            buzzAdBenefitBaseConfig: BuzzAdBenefitBaseConfig, privacyPolicyGrantUseCase: PrivacyPolicyGrantUseCase,
            privacyPolicyUiUseCase: PrivacyPolicyUiUseCase, feedConfig: FeedConfig, feedHandler: FeedHandler,
            retrofit: Retrofit, feedViewModelFactory: FeedViewModelFactory, sdkFeedGame: SdkFeedGame
        ): PopComponent
    }
}
