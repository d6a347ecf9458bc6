// Stand-in for the missing rest of the zenvitec ad/reward SDK (its analytics event pipeline), not the real SDK: nothing is sent.
package com.zenvitec.bi.entity

class Event(val unitId: Long?, val type: String, val name: String, val attributes: Map<String, Any?> = emptyMap())
