// Stand-in for the missing rest of the zenvitec ad/reward SDK (feed screen analytics), not the real SDK: events go to BenefitBI, kept on the device.
package com.zenvitec.buzzad.benefit.presentation.bi

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Records when the feed screen comes into view and leaves it. */
class FeedActivityEventTracker(
    private val feedEventTracker: FeedEventTracker,
    private val unitId: String,
    private val attributes: Map<String, Any>
) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) = feedEventTracker.trackEvent("show", "feed_activity", attributes)
    override fun onPause(owner: LifecycleOwner) = feedEventTracker.trackEvent("hide", "feed_activity", attributes)
}
