// Stand-in for the missing rest of the zenvitec ad/reward SDK (feed analytics), not the real SDK: events go to BenefitBI, kept on the device.
package com.zenvitec.buzzad.benefit.presentation.bi

import com.zenvitec.buzzad.benefit.BenefitBI

open class FeedEventTracker(private val unitId: String) {
    fun trackEvent(type: String, name: String, attributes: Map<String, Any>? = null) = BenefitBI.trackEvent(unitId, type, name, attributes)
}
