// Stand-in for the missing rest of the zenvitec ad/reward SDK (toolbar menu badges), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.roulette

import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import io.reactivex.Single

/** The roulette's waiting tickets. */
class RouletteGetNotificationCountUseCase(private val roulette: SdkFeedGame) {
    fun execute(): Single<Int> = roulette.getNotificationCount()
}
