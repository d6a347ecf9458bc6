package com.zenvitec.bi.data.repository.event

import com.calsaren.activity.waitFor
import com.zenvitec.bi.data.model.EventData
import com.zenvitec.bi.data.model.mapper.EventDataEntityMapper
import com.zenvitec.bi.data.repository.app.AppInfoHolder
import com.zenvitec.bi.entity.Event
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class EventsDataRepositoryTest {
    /** An in-memory event table that numbers the saved events from 1 and reads the first 100. */
    private open class Table : EventsDataSource {
        val rows: MutableList<EventData> = Collections.synchronizedList(mutableListOf())
        private var saved = 0
        override var staleEventsCount: Single<Int> = Single.just(0)
        override val eventsCount get() = Single.fromCallable { rows.size }
        override val eventQueryLimit = 100
        override val events get() = Single.fromCallable { synchronized(rows) { rows.take(eventQueryLimit) } }
        override fun deleteStaleEvents() = Completable.complete()
        override fun deleteEvents(events: Collection<EventData>) = Completable.fromAction { rows.removeAll(events) }
        override fun saveEvents(events: Collection<EventData>): Single<Collection<EventData>> =
            Single.fromCallable { events.map { it.copy(id = ++saved) }.also { rows.addAll(it) } }
    }

    /** The server keeps what it receives and answers on the main thread, later than the request. */
    private val server = object : Table() {
        override fun saveEvents(events: Collection<EventData>): Single<Collection<EventData>> =
            Single.just(events).doOnSuccess { rows.addAll(it) }.observeOn(AndroidSchedulers.mainThread())
    }
    private val local = Table()

    /** 500 saves fill the buffer, which starts a flush. */
    private fun saveAndFlush(): List<Int> {
        val repository = EventsDataRepository(local, server, EventDataEntityMapper(), AppInfoHolder(), "test")
        repeat(500) { repository.saveEvent(Event(1L, "click", "ad")) }
        waitFor { server.rows.size >= 500 }
        // The flush's last page sends an empty list, which can reach the server while the rows are read.
        return synchronized(server.rows) { server.rows.map { it.id } }
    }

    @Test
    fun flushSendsEachOfSeveralPagesOnce() {
        assertEquals((1..500).toList(), saveAndFlush())
    }

    @Test
    fun flushRunsAfterTheStaleCountFails() {
        local.staleEventsCount = Single.error(IOException("database is locked"))
        assertEquals((1..500).toList(), saveAndFlush())
    }
}
