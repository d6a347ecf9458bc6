// Stand-in for the missing rest of the zenvitec ad/reward SDK (the feed error view's action), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.feed.error

import com.zenvitec.buzzad.benefit.core.ad.AdError

object RetryFeedErrorViewModel {
    enum class DefaultFeedErrorAction(val isRefreshActionForBi: Boolean) {
        TERMINATE_FEED(false), MOVE_NEXT_TAB(false), RETRY_LOAD_AD(true), SHOW_PRIVACY_POLICY_BOTTOM_SHEET(false), NO_BUTTON(false)
    }

    /** A failed tab offers the next tab, the last one a retry. */
    fun actionFor(adError: AdError?, hasNextTab: Boolean) = when {
        adError == null -> DefaultFeedErrorAction.NO_BUTTON
        hasNextTab -> DefaultFeedErrorAction.MOVE_NEXT_TAB
        else -> DefaultFeedErrorAction.RETRY_LOAD_AD
    }
}
