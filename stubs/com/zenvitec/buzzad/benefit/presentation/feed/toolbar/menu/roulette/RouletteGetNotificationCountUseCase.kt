// Stand-in for the missing rest of the zenvitec ad/reward SDK (the roulette menu's badge count source), not the real SDK:
// the stand-in menu shows no badge.
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.roulette

import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame

/** Counts the roulette tickets of [game]. */
class RouletteGetNotificationCountUseCase(game: SdkFeedGame)
