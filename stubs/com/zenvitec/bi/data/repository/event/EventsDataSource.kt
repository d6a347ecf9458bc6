// Stand-in for the missing rest of the zenvitec ad/reward SDK (its analytics event pipeline), not the real SDK: nothing is sent.
package com.zenvitec.bi.data.repository.event

import com.zenvitec.bi.data.model.EventData
import io.reactivex.Completable
import io.reactivex.Single

interface EventsDataSource {
    val staleEventsCount: Single<Int>
    val eventsCount: Single<Int>
    val eventQueryLimit: Int
    val events: Single<List<EventData>>
    fun deleteStaleEvents(): Completable
    fun saveEvents(events: Collection<EventData>): Single<Collection<EventData>>
    fun deleteEvents(events: Collection<EventData>): Completable
}
