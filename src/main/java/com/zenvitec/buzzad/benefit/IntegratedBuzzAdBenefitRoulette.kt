/*
 * Wraps an SdkFeedGame roulette and connects it to the benefit SDK. init stores the feed config,
 * profile use case and remote config service, starts the game, and registers a session-ready
 * receiver that gives the game an external profile if it has none. Availability checks run as a
 * chain: fetch and set the profile if it is missing, read the remote feed-roulette flag, apply it
 * to the game, then launch. The listener hears onAvailable only if the launch succeeds and the
 * game then reports itself available. init must run before the other methods, because they read
 * fields that only init assigns.
 */
package com.zenvitec.buzzad.benefit

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.RouletteAvailabilityListener
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.RouletteAvailableTicketCountListener
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService
import com.zenvitec.buzzad.benefit.roulette.RouletteNotificationAction
import com.zenvitec.buzzad.benefit.roulette.RouletteNotificationServiceConfig
import com.zenvitec.buzzad.benefit.roulette.RouletteNotificationStatusListener
import com.zenvitec.buzzad.benefit.util.SessionEventBroadcastManager
import com.zenvitec.lib.BuzzLog

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class IntegratedBuzzAdBenefitRoulette(
    private val context: Context,
    private val appId: String,
    private val buzzRoulette: SdkFeedGame
) : BuzzAdBenefitRoulette {
    /**
     * Holds the subscriptions started by applyProfileIfNotSet, checkRouletteAvailability and
     * getAvailableRouletteTicketCount.
     */
    private val disposables = CompositeDisposable()
    /**
     * Assigned only in init. getExternalProfile and applyProfileIfNotSet throw
     * UninitializedPropertyAccessException if called before init.
     */
    private lateinit var getExternalProfileUseCase: GetExternalProfileUseCase

    /**
     * Null until init, and init may itself pass null. When it is null, the receiver skips fetching
     * the profile, and checkRouletteAvailability throws if the game has no profile yet.
     */
    private var feedConfig: FeedConfig? = null

    /**
     * Assigned only in init and read by isFeedRouletteEnabled.
     */
    private lateinit var buzzAdBenefitRemoteConfigService: BuzzAdBenefitRemoteConfigService

    override fun init(
        feedConfig: FeedConfig?,
        getExternalProfileUseCase: GetExternalProfileUseCase,
        buzzAdBenefitRemoteConfigService: BuzzAdBenefitRemoteConfigService
    ) {
        this.feedConfig = feedConfig
        this.getExternalProfileUseCase = getExternalProfileUseCase
        this.buzzAdBenefitRemoteConfigService = buzzAdBenefitRemoteConfigService
        initBuzzRoulette()
    }

    fun initBuzzRoulette() {
        buzzRoulette.init(context.applicationContext as Application, appId)
        SessionEventBroadcastManager.registerSessionReadyBroadcastReceiver(context, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The user profile is read from the BuzzAdBenefit singleton when the broadcast
                // arrives, not when the receiver is registered. A null or empty userId skips the
                // profile fetch.
                val userProfile = BuzzAdBenefit.getInstance().core.userProfile
                if (!TextUtils.isEmpty(userProfile.userId)) {
                    applyProfileIfNotSet(userProfile.adId, feedConfig)
                }
            }
        }, BuzzAdBenefit.getInstance().core.userProfile)
    }

    private fun applyProfileIfNotSet(adid: String, feedConfig: FeedConfig?) {
        // The isProfileSet check keeps repeated session events from fetching again once a profile
        // is in place.
        if (!buzzRoulette.isProfileSet && feedConfig != null) {
            // The fetch runs on the io scheduler and setProfile runs on the main thread. On error
            // the failure is only logged and the profile stays unset, so a later session event can
            // try again.
            disposables.add(getExternalProfileUseCase.execute(feedConfig.unitId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { externalProfile -> setBuzzRouletteProfile(externalProfile, adid) },
                    { error -> BuzzLog.e(TAG, "Fail to get externalProfile: $error") }
                ))
        }
    }

    fun getBuzzRouletteNotificationCount(): Single<Int> {
        return buzzRoulette.notificationCount
    }

    /**
     * The profile is set before the remote flag is read, and the flag is applied before launch.
     * That way launch sees the new profile and enabled state. The Single emits launch's Boolean,
     * and errors are logged and then passed downstream.
     */
    fun setRouletteProfileUserAndLaunch(context: Context, profile: UserProfile, unitId: String): Single<Boolean> {
        return getExternalProfile(unitId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { externalProfile ->
                setBuzzRouletteProfile(externalProfile, profile.adId)
                // The flag Single returned here becomes the input of the next flatMap.
                isFeedRouletteEnabled()
            }
            .flatMap { isFeedRouletteEnabled ->
                setBuzzRouletteZenvitecEnabled(isFeedRouletteEnabled)
                buzzRouletteLaunch(context)
            }
            .doOnError { throwable ->
                BuzzLog.e(TAG, "Fail to setRouletteProfileUserAndLaunch: $throwable")
            }
    }

    fun getExternalProfile(unitId: String): Single<ExternalProfile> {
        return getExternalProfileUseCase.execute(unitId)
    }

    fun setBuzzRouletteProfile(externalProfile: ExternalProfile, adId: String) {
        buzzRoulette.setProfile(externalProfile, adId)
    }

    fun setBuzzRouletteZenvitecEnabled(isFeedRouletteEnabled: Boolean) {
        buzzRoulette.setZenvitecEnabled(isFeedRouletteEnabled)
    }

    /* BuzzRoulette delegates */

    override fun setRouletteNotificationAction(rouletteNotificationAction: RouletteNotificationAction?) {
        buzzRoulette.setNotificationAction(rouletteNotificationAction)
    }

    override fun setRouletteNotificationStatus(context: Context, useNotification: Boolean, rouletteNotificationStatusListener: RouletteNotificationStatusListener) {
        buzzRoulette.setNotificationStatus(context, useNotification, rouletteNotificationStatusListener)
    }

    override fun getRouletteNotificationStatus(): Boolean {
        return buzzRoulette.notificationStatus
    }

    override fun setRouletteNotificationServiceConfig(rouletteNotificationServiceConfig: RouletteNotificationServiceConfig) {
        buzzRoulette.setNotificationServiceConfig(rouletteNotificationServiceConfig)
    }

    override fun checkRouletteAvailability(context: Context, userProfile: UserProfile, rouletteAvailabilityListener: RouletteAvailabilityListener) {
        // The full chain runs while the game has no profile; otherwise only the flag-and-launch
        // path runs. A missing feedConfig throws synchronously here, so the error never reaches
        // the listener.
        val disposable = if (!buzzRoulette.isProfileSet) {
            val feedConfig = feedConfig
                ?: throw IllegalStateException("FeedConfig is not set")
            setRouletteProfileUserAndLaunch(context, userProfile, feedConfig.unitId)
        } else {
            rouletteLaunch(context)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { success ->
                    if (success && buzzRoulette.isAvailable)
                        rouletteAvailabilityListener.onAvailable()
                    else
                        rouletteAvailabilityListener.onNotAvailable()
                }, { rouletteAvailabilityListener.onNotAvailable() }
            )
        disposables.add(disposable)
    }

    override fun getAvailableRouletteTicketCount(rouletteAvailableTicketCountListener: RouletteAvailableTicketCountListener) {
        // A failed fetch is reported as a count of 0, so the listener cannot tell a failure from
        // having no tickets.
        val d = getBuzzRouletteNotificationCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { rouletteAvailableTicketCountListener.onCountFetched(it) },
                { rouletteAvailableTicketCountListener.onCountFetched(0) }
            )
        disposables.add(d)
    }

    override fun startRoulette(activity: Activity, rouletteStartListener: RouletteStartListener) {
        // The adapter turns the caller's listener into the type that SdkFeedGame.start expects.
        buzzRoulette.start(activity, RouletteStartListenerAdapter(rouletteStartListener))
    }

    fun isFeedRouletteEnabled(): Single<Boolean> {
        return buzzAdBenefitRemoteConfigService.isFeedRouletteEnabled()
    }

    fun buzzRouletteLaunch(context: Context): SingleSource<Boolean> {
        return buzzRoulette.launch(context)
    }

    /**
     * This is the tail of setRouletteProfileUserAndLaunch without the profile step, used once a
     * profile is already set.
     */
    fun rouletteLaunch(context: Context): Single<Boolean> {
        return isFeedRouletteEnabled()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                setBuzzRouletteZenvitecEnabled(it)
                buzzRouletteLaunch(context)
            }
            .doOnError { BuzzLog.e(TAG, "Fail to get isFeedRouletteEnabled: $it") }
    }

    companion object {
        /**
         * Log tag for the errors recorded in this class.
         */
        const val TAG = "BuzzAdBenefitRoulette"
    }
}
