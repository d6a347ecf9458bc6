// Stand-in for the missing rest of the zenvitec ad/reward SDK (its base Dagger component), not the real SDK: wired by hand.
package com.zenvitec.buzzad.benefit.di

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitRemoteConfig
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.permission.notification.PostNotificationPermissionHelper
import com.zenvitec.buzzad.benefit.presentation.feed.di.BuzzAdBenefitFeedComponentProvider
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyGrantUseCase
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyUiUseCase
import com.zenvitec.dagger.base.Injection

/** Hands its base reward use case to each feed unit's component. */
open class BuzzAdBenefitBaseComponent(context: Context, appId: String, private val config: BuzzAdBenefitBaseConfig,
    val baseRewardUseCase: BaseRewardUseCase = BaseRewardUseCase()) {
    private val core = BuzzAdBenefitCore(context, appId)
    private val remoteConfig = BuzzAdBenefitRemoteConfig()
    private val grantUseCase = PrivacyPolicyGrantUseCase()
    private val privacyPolicyManager = PrivacyPolicyManager(grantUseCase, PrivacyPolicyUiUseCase(grantUseCase))

    fun inject(base: BuzzAdBenefitBase) {
        base.config = config
        base.core = core
        base.postNotificationPermissionHelper = PostNotificationPermissionHelper()
        base.buzzAdBenefitRemoteConfig = remoteConfig
        Injection.providerMap["BuzzAdBenefit"] = BuzzAdBenefitFeedComponentProvider(core.applicationContext)
    }

    fun privacyPolicyManager(): PrivacyPolicyManager = privacyPolicyManager
}
