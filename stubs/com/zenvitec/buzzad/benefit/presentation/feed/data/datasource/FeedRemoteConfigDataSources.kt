// Stand-in for the missing rest of the zenvitec ad/reward SDK (feed remote config), not the real SDK: no config server is reached.
package com.zenvitec.buzzad.benefit.presentation.feed.data.datasource

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject.FeedRemoteConfigRecord
import com.zenvitec.buzzad.benefit.core.io.DataStore
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Retrofit

interface FeedRemoteConfigReadOnlyDataSource { fun load(): Single<FeedRemoteConfigRecord> }

interface FeedRemoteConfigWritableDataSource {
    fun load(unitId: String): Single<FeedRemoteConfigRecord>
    fun save(unitId: String, record: FeedRemoteConfigRecord): Completable
}

/** Keeps the fetched records in memory for the run, and in the SDK's DataStore when one is given. */
class FeedRemoteConfigCacheDataSource(private val dataStore: DataStore? = null) : FeedRemoteConfigWritableDataSource {
    private val records = hashMapOf<String, FeedRemoteConfigRecord>()
    override fun load(unitId: String): Single<FeedRemoteConfigRecord> =
        (records[unitId] ?: dataStore?.get(KEY_PREFIX + unitId, FeedRemoteConfigRecord::class.java))?.let { Single.just(it) }
            ?: Single.error(NoSuchElementException("No cached feed config for $unitId"))
    override fun save(unitId: String, record: FeedRemoteConfigRecord): Completable = Completable.fromAction {
        records[unitId] = record
        dataStore?.set(KEY_PREFIX + unitId, record)
    }

    private companion object {
        const val KEY_PREFIX = "feed_remote_config_"
    }
}

/** No config server here: every fetch fails, so the repository keeps its cache or the default. */
class FeedRemoteConfigRemoteDataSource(private val unitId: String, private val retrofit: Retrofit? = null) : FeedRemoteConfigReadOnlyDataSource {
    override fun load(): Single<FeedRemoteConfigRecord> = Single.error(IllegalStateException("No feed config server for $unitId"))
}

/** The built-in config: one tab, named from the resources, with the tab bar hidden. */
class FeedRemoteConfigDefaultDataSource(private val unitId: String = "") : FeedRemoteConfigReadOnlyDataSource {
    override fun load(): Single<FeedRemoteConfigRecord> = Single.fromCallable {
        val tabName = BuzzAdBenefitBase.getInstance().core.applicationContext.getString(R.string.bz_feed_default_tab_name)
        FeedRemoteConfigRecord(unitId, FeedRemoteConfig(tabNames = listOf(tabName)))
    }
}
