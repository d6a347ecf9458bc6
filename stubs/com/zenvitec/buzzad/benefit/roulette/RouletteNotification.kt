// Stand-in for the missing rest of the zenvitec ad/reward SDK (the roulette's ticket notification settings), not the real SDK.
package com.zenvitec.buzzad.benefit.roulette

/** What a tap on the roulette's ticket notification does. */
interface RouletteNotificationAction

class RouletteNotificationServiceConfig

interface RouletteNotificationStatusListener {
    fun onFailure()
}
