// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed promotion card's view model), not the real SDK: the base reward comes from BaseRewardUseCase.
package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint

import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/** Holds the promotion shown, fetches the feed's base reward for the signed-in user and turns a click into opening the feed. */
class FeedPromotionViewModel(
    private val feedConfig: FeedConfig,
    private val authManager: AuthManager,
    private val baseRewardUseCase: BaseRewardUseCase,
) {
    var feedPromotion: FeedPromotion? = null
        private set
    var navigator: BuzzAdNavigator? = null
        private set
    private val eventTracker = FeedEventTracker(feedConfig.unitId)
    private val openFeedSubject = PublishSubject.create<Unit>()
    private val baseRewardSubject = BehaviorSubject.create<Int>()
    private val disposables = CompositeDisposable()

    /** Emits once per click. */
    val openFeed: Observable<Unit> get() = openFeedSubject

    /** The base reward of the feed for this user, once fetched; fails when it can't be had. */
    val baseRewardAmount: Observable<Int> get() = baseRewardSubject

    fun init(feedPromotion: FeedPromotion) {
        this.feedPromotion = feedPromotion
        navigator = BuzzAdFeed.createFeedNavigator(feedConfig)
        val profile = authManager.userProfile ?: return
        baseRewardUseCase.fetchFeedBaseReward(profile.userId, profile.adId, profile.userDeviceId, feedConfig.unitId)
            .subscribe({ baseRewardSubject.onNext(it.amount) }, baseRewardSubject::onError)
            .addTo(disposables)
    }

    fun onClick() {
        track("click")
        openFeedSubject.onNext(Unit)
    }

    fun onImpressed() = track("show")

    private fun track(type: String) {
        feedPromotion?.let {
            eventTracker.trackEvent(type, "feed_promotion", mapOf("from_unit_id" to it.fromUnitId, "placement" to it.fromPlacementType.name))
        }
    }

    fun clear() = disposables.clear()
}
