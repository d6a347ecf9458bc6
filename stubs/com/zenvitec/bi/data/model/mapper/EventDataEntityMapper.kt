// Stand-in for the missing rest of the zenvitec ad/reward SDK (its analytics event pipeline), not the real SDK: nothing is sent.
package com.zenvitec.bi.data.model.mapper

import com.zenvitec.bi.data.model.EventData
import com.zenvitec.bi.entity.Event
import org.json.JSONObject

class EventDataEntityMapper {
    fun transform(event: Event): EventData? = EventData.Builder().id(0).unitId(event.unitId).type(event.type)
        .name(event.name).attributes(JSONObject(event.attributes).toString()).build()
}
