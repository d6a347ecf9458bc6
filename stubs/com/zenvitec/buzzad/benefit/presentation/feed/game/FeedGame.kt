// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's roulette game), not the real SDK: no game server.
package com.zenvitec.buzzad.benefit.presentation.feed.game

import android.app.Activity
import android.content.Context
import io.reactivex.Single

interface FeedGame {
    /** Whether the game can be played now. */
    fun launch(context: Context): Single<Boolean>
    /** The tickets waiting to be used. */
    fun getNotificationCount(): Single<Int>
}

/** The SDK's roulette: with no game server it is never available and holds no tickets. */
open class SdkFeedGame : FeedGame {
    open val isAvailable: Boolean get() = false
    override fun launch(context: Context): Single<Boolean> = Single.just(isAvailable)
    override fun getNotificationCount(): Single<Int> = Single.just(0)
    open fun start(activity: Activity, listener: Any?) = Unit
}
