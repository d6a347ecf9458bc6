/*
 * Stores events locally and periodically flushes them to a remote source. saveEvent writes each
 * mapped event on a single-thread pool and, on success, pushes a signal into a serialized
 * processor. Signals are buffered by time or count. Each closed buffer triggers stale-event
 * removal, then a count of stored events, and then, if any exist, pages are loaded, sent and
 * deleted one after another. Reads, sends and deletes turn their errors into zero, empty results
 * or completion, so such failures do not end the flush subscription.
 */
package com.zenvitec.bi.data.repository.event

import android.annotation.SuppressLint
import com.zenvitec.bi.data.model.EventData
import com.zenvitec.bi.data.model.mapper.EventDataEntityMapper
import com.zenvitec.bi.data.repository.app.AppInfoHolder
import com.zenvitec.bi.domain.EventsRepository
import com.zenvitec.bi.entity.Event
import com.zenvitec.lib.BuzzLog
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
class EventsDataRepository(
        private val localDataSource: EventsDataSource,
        private val remoteDataSource: EventsDataSource,
        private val mapper: EventDataEntityMapper,
        private val appInfoHolder: AppInfoHolder,
        private val instanceName: String
) : EventsRepository {

    companion object {
        private const val TAG = "EventsDataRepository"
        /**
         * A buffer closes early once it holds 500 signals. The periods are 10 minutes and 3 hours
         * in milliseconds.
         */
        private const val MAX_EVENTS_BUFFER_SIZE = 500
        private const val MIN_FLUSH_PERIOD = 600000L
        private const val MAX_FLUSH_PERIOD = 10800000L
    }

    enum class EventType {
        SaveEvent
    }

    /**
     * toSerialized delivers onNext calls from different threads one at a time.
     */
    private val eventProcessor: FlowableProcessor<EventType> = PublishProcessor.create<EventType>().toSerialized()
    /**
     * A single thread runs local saves and post-send deletes in submission order.
     */
    private val threadPool = Executors.newFixedThreadPool(1)
    /**
     * eventProcessor must be declared above this line because subscribeToFlush reads it during
     * construction. The period is computed only once here.
     */
    private var disposable: Disposable = subscribeToFlush(computeFlushPeriod())

    private fun subscribeToFlush(flushPeriod: Long): Disposable {
        // The timed buffer also emits empty lists when a period passes. Each period therefore
        // checks stale and stored counts even without new saves.
        return eventProcessor
                .buffer(flushPeriod, TimeUnit.MILLISECONDS, MAX_EVENTS_BUFFER_SIZE)
                .flatMapSingle { fetchStaleEventsCount(it) }
                .map { onStaleEventsCounted(it) }
                .flatMapSingle { fetchEventsCount(it) }
                .filter { hasEvents(it) }
                .flatMap { rangeOfEventPages(it) }
                .concatMapCompletable { flushPage(it) }
                .subscribe({
                    onSendComplete()
                }, {
                    ignoreSendError(it)
                })
    }

    private fun fetchStaleEventsCount(bufferedEvents: List<EventType>): Single<Int> {
        return localDataSource.staleEventsCount
                .onErrorReturn { zeroOnError(it) }
    }

    private fun onStaleEventsCounted(staleEventsCount: Int) {
        // This deletion is subscribed and not awaited, so the following event count may run before
        // it finishes.
        return deleteStaleEvent(staleEventsCount)
    }

    private fun fetchEventsCount(unit: Unit): Single<Int> {
        return localDataSource.eventsCount
                .onErrorReturn { zeroOnError(it) }
    }

    fun deleteStaleEvent(staleEventsCount: Int) {
        val pagesOfStaleEvent = staleEventsCount / localDataSource.eventQueryLimit
        val hasRemainingStaleEvent = staleEventsCount % localDataSource.eventQueryLimit != 0
        // For example, with a limit of 100 and 250 stale events, there are 2 full pages plus a
        // remainder, giving 3 deleteStaleEvents calls. With 0 stale events, there are no calls.
        Flowable.range(0, if (hasRemainingStaleEvent) pagesOfStaleEvent + 1 else pagesOfStaleEvent)
                .flatMapCompletable { deleteStaleEventsOnce(it) }
                .subscribe({
                    onStaleDeleteComplete()
                }, {
                    ignoreStaleDeleteError(it)
                })
    }

    private fun deleteStaleEventsOnce(page: Int?): Completable {
        return localDataSource.deleteStaleEvents()
    }

    private fun onStaleDeleteComplete() {}

    private fun ignoreStaleDeleteError(error: Throwable) {}

    private fun rangeOfEventPages(eventCounts: Int): Flowable<Int> {
        // With a limit of 100, 250 events give 250/100+1 = 3 pages. 200 events also give 3 pages,
        // and the last one loads whatever remains.
        val queryCount = eventCounts / localDataSource.eventQueryLimit + 1
        return Flowable.range(0, queryCount)
    }

    private fun flushPage(pageIndex: Int): Completable {
        return loadEvents(pageIndex)
                .flatMap { sendEvents(it) }
                .observeOn(Schedulers.from(threadPool))
                .flatMapCompletable { deleteSentEvents(it) }
    }

    private fun loadEvents(pageIndex: Int): Single<List<EventData>> {
        // pageIndex is not passed on: each call reads the first stored events, and flushPage
        // deletes what a page sent before the next page loads.
        return localDataSource.events.onErrorReturn { emptyListOnError(it) }
    }

    private fun sendEvents(eventList: List<EventData>): Single<Collection<EventData>> {
        return remoteDataSource.saveEvents(eventList)
                .onErrorReturn { emptyCollectionOnError(it) }
    }

    private fun deleteSentEvents(sentEventList: Collection<EventData>): Completable {
        return localDataSource.deleteEvents(sentEventList)
                .onErrorComplete()
    }

    private fun onSendComplete() {}

    private fun ignoreSendError(error: Throwable) {}

    private fun emptyListOnError(error: Throwable): List<EventData> {
        return kotlin.collections.emptyList()
    }

    private fun emptyCollectionOnError(error: Throwable): Collection<EventData> {
        return kotlin.collections.emptyList()
    }

    private fun zeroOnError(error: Throwable): Int {
        return 0
    }

    private fun hasEvents(eventCounts: Int): Boolean {
        return eventCounts > 0
    }

    private fun emitSaveEvent(eventList: Collection<EventData>) {
        eventProcessor.onNext(EventType.SaveEvent)
    }

    private fun computeFlushPeriod(): Long {
        val appInfo = appInfoHolder.appInfo
        return appInfo?.let {
            // The period in seconds is scaled to milliseconds and clamped. A period of 30 gives
            // 30000, which is raised to 600000. A period of 7200 gives 7200000, which is kept.
            // Without app info, the minimum is used.
            Math.min(Math.max(MIN_FLUSH_PERIOD, appInfo.period * 1000L), MAX_FLUSH_PERIOD)
        } ?: MIN_FLUSH_PERIOD
    }

    private fun logSaveError(e: Throwable) {
        BuzzLog.w(TAG, "Failed to save the event.", e)
    }

    override fun saveEvent(event: Event) {
        val saveEvent = mapper.transform(event)
        // If the mapper returns null, nothing is saved and no flush signal is sent.
        saveEvent?.let {
            localDataSource.saveEvents(setOf(it))
                    .subscribeOn(Schedulers.from(threadPool))
                    .subscribe({ emitSaveEvent(it) }, { logSaveError(it) })
        }
    }
}
