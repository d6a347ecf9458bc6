// Stand-in for the missing rest of the zenvitec ad/reward SDK (its analytics event pipeline), not the real SDK: nothing is sent.
package com.zenvitec.bi.domain

import com.zenvitec.bi.entity.Event

interface EventsRepository { fun saveEvent(event: Event) }
