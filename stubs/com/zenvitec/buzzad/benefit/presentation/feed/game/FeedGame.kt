// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's roulette game), not the real SDK: no game server.
package com.zenvitec.buzzad.benefit.presentation.feed.game

import android.app.Activity
import android.app.Application
import android.content.Context
import com.zenvitec.buzzad.benefit.RouletteStartListenerAdapter
import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile
import com.zenvitec.buzzad.benefit.roulette.RouletteNotificationAction
import com.zenvitec.buzzad.benefit.roulette.RouletteNotificationServiceConfig
import com.zenvitec.buzzad.benefit.roulette.RouletteNotificationStatusListener
import io.reactivex.Single

interface FeedGame {
    /** Whether the game can be played now. */
    fun launch(context: Context): Single<Boolean>
    /** The tickets waiting to be used. */
    fun getNotificationCount(): Single<Int>
}

/**
 * The SDK's roulette: with no game server it is never available and holds no tickets; the profile, flag and
 * notification settings it is given are kept for the run.
 */
open class SdkFeedGame : FeedGame {
    open val isAvailable: Boolean get() = false
    var isProfileSet = false
        private set
    var isZenvitecEnabled = false
        private set
    var notificationStatus = false
        private set
    private var notificationAction: RouletteNotificationAction? = null
    private var notificationServiceConfig: RouletteNotificationServiceConfig? = null

    /** True once the host app has set the game up. */
    var isIntegrated = false
        private set

    fun init(application: Application, appId: String) { isIntegrated = true }
    fun setProfile(externalProfile: ExternalProfile, adId: String) { isProfileSet = true }
    fun setZenvitecEnabled(enabled: Boolean) { isZenvitecEnabled = enabled }
    fun setNotificationAction(action: RouletteNotificationAction?) { notificationAction = action }
    fun setNotificationServiceConfig(config: RouletteNotificationServiceConfig) { notificationServiceConfig = config }

    /** The ticket notification is registered with the game server, so it can't be switched here. */
    fun setNotificationStatus(context: Context, useNotification: Boolean, listener: RouletteNotificationStatusListener) = listener.onFailure()

    @get:JvmName("notificationCount")
    val notificationCount: Single<Int> get() = getNotificationCount()

    override fun launch(context: Context): Single<Boolean> = Single.just(isAvailable)
    override fun getNotificationCount(): Single<Int> = Single.just(0)
    open fun start(activity: Activity, listener: RouletteStartListenerAdapter?) { listener?.onStartFailed() }
}
