// Stand-in for the missing rest of the zenvitec ad/reward SDK (the roulette's public interface and start callbacks), not the real SDK.
package com.zenvitec.buzzad.benefit

import android.app.Activity
import android.content.Context
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.RouletteAvailabilityListener
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.RouletteAvailableTicketCountListener
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService
import com.zenvitec.buzzad.benefit.roulette.RouletteNotificationAction
import com.zenvitec.buzzad.benefit.roulette.RouletteNotificationServiceConfig
import com.zenvitec.buzzad.benefit.roulette.RouletteNotificationStatusListener

interface BuzzAdBenefitRoulette {
    fun init(feedConfig: FeedConfig?, getExternalProfileUseCase: GetExternalProfileUseCase, buzzAdBenefitRemoteConfigService: BuzzAdBenefitRemoteConfigService)
    fun setRouletteNotificationAction(rouletteNotificationAction: RouletteNotificationAction?)
    fun setRouletteNotificationStatus(context: Context, useNotification: Boolean, rouletteNotificationStatusListener: RouletteNotificationStatusListener)
    fun getRouletteNotificationStatus(): Boolean
    fun setRouletteNotificationServiceConfig(rouletteNotificationServiceConfig: RouletteNotificationServiceConfig)
    fun checkRouletteAvailability(context: Context, userProfile: UserProfile, rouletteAvailabilityListener: RouletteAvailabilityListener)
    fun getAvailableRouletteTicketCount(rouletteAvailableTicketCountListener: RouletteAvailableTicketCountListener)
    fun startRoulette(activity: Activity, rouletteStartListener: RouletteStartListener)
}

interface RouletteStartListener {
    fun onStartFailed()
}

/** Hands the game's start result to the host's listener. */
class RouletteStartListenerAdapter(private val listener: RouletteStartListener) {
    fun onStartFailed() = listener.onStartFailed()
}
