// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed's interstitial ads), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial

/** A screen that can show an interstitial ad over itself and close it again. */
interface FeedInterstitialAdExhibitor {
    fun showInterstitialAd(unitId: String)
    fun closeInterstitialAd()
}
