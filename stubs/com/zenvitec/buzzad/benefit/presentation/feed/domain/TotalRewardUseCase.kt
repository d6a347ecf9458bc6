// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's total reward), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.domain

import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/** The points still to be had from the feed's loaded ads; with no ad server none are loaded. */
class TotalRewardUseCase(private val feedConfig: FeedConfig, private val feedItemLoaderManager: FeedItemLoaderManager) {
    private val totalReward = BehaviorSubject.createDefault(0)

    fun getTotalReward(): Observable<Int> = totalReward

    fun update() = totalReward.onNext(
        feedItemLoaderManager.load(feedConfig.unitId).filterIsInstance<NativeAd>().filter { !it.isParticipated }.sumOf { it.ad.reward }
    )

    fun clear() = totalReward.onNext(0)
}
