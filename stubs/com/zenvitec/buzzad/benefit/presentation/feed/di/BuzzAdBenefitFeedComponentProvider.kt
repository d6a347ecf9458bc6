// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed component provider its setup registers), not the real SDK:
// no feed, reward or profile server; the Retrofit it hands on is never called.
package com.zenvitec.buzzad.benefit.presentation.feed.di

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import retrofit2.Retrofit

/** Builds each feed unit's DaggerFeedComponent once, from the SDK base's config, core, consent and base reward. */
class BuzzAdBenefitFeedComponentProvider(private val context: Context) : FeedComponentProvider {
    private val components = hashMapOf<String, FeedComponent>()
    private val unitManager = UnitManager()
    private val game = SdkFeedGame()

    /** A unit's component, built from the feed config the app registered for it (or a plain one). */
    override fun getFeedComponent(unitId: String): FeedComponent = getFeedComponent(
        BuzzAdBenefitBase.getInstance().config.getUnitConfig(unitId, FeedConfig::class.java) ?: FeedConfig(unitId)
    )

    override fun getFeedComponent(feedConfig: FeedConfig): FeedComponent = components.getOrPut(feedConfig.unitId) {
        val base = BuzzAdBenefitBase.getInstance()
        val privacyPolicyManager = base.benefitBaseComponent.privacyPolicyManager()
        unitManager.register(feedConfig.unitId)
        DaggerFeedComponent.factory().create(
            context, base.core.appId, feedConfig.unitId, feedConfig, base.config,
            privacyPolicyManager.privacyPolicyGrantUseCase, privacyPolicyManager.privacyPolicyUiUseCase,
            Retrofit.Builder().baseUrl("http://localhost/").build(), unitManager, null, base.core.authManager,
            base.benefitBaseComponent.baseRewardUseCase, GetExternalProfileUseCase(), game, DataStore(context),
        )
    }
}
