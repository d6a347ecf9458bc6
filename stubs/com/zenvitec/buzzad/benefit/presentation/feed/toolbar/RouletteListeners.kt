// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed toolbar's roulette callbacks), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

interface RouletteAvailabilityListener {
    fun onAvailable()
    fun onNotAvailable()
}

interface RouletteAvailableTicketCountListener {
    fun onCountFetched(count: Int)
}
