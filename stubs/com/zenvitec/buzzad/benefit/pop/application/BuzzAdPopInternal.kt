// Stand-in for the missing rest of the zenvitec ad/reward SDK (pop internals), not the real SDK.
package com.zenvitec.buzzad.benefit.pop.application

import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.di.PopComponent
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler

/** Shows the pop; the feed preload before it needs the ad server, so it shows at once. */
class PreloadAndShowPopUseCase(
    private val feedHandler: FeedHandler,
    private val showPopUseCase: ShowPopUseCase,
    private val popEventTracker: PopEventTracker,
    private val popOptInManager: BuzzAdPopOptInManager
) {
    fun execute() = showPopUseCase.showPop()
}

object BuzzAdPopInternal {
    /** Set when the app sets the pop up (DaggerPopComponent.factory().create(...)). */
    @JvmStatic lateinit var component: PopComponent
}
