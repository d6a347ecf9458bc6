// Stand-in for the missing rest of the zenvitec ad/reward SDK (its analytics entry), not the real SDK: events stay on the device.
package com.zenvitec.buzzad.benefit

import com.zenvitec.bi.data.model.EventData
import org.json.JSONObject

object BenefitBI {
    /** The events tracked in this run, newest last. */
    @JvmStatic val trackedEvents = mutableListOf<EventData>()

    @JvmStatic fun trackEvent(unitId: String, type: String, name: String, attributes: Map<String, Any>?) {
        trackedEvents.add(EventData.Builder().id(trackedEvents.size + 1).unitId(unitId.toLongOrNull()).type(type).name(name)
            .attributes(attributes?.let { JSONObject(it).toString() }).build())
    }
}
