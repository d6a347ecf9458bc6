/*
 * Resolves the feed remote config for the injected unit by reading the unit's cache first,
 * fetching from the remote source when the cache is missing or outdated, and falling back to the
 * default source when no config results. Each remote fetch ends in a cache write, so the next load
 * sees the new, clamped or error-lifespan record. Every path finishes by mapping the DTO through
 * the mapper into the domain value object.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.repository

import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigReadOnlyDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigWritableDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.data.mapper.FeedRemoteConfigMapper
import com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject.FeedRemoteConfigRecord
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedRemoteConfigRepository
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig as FeedRemoteConfigVO
import com.zenvitec.dagger.base.qualifier.Local
import com.zenvitec.dagger.base.qualifier.Remote
import com.zenvitec.dagger.base.qualifier.UnitId
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single

class FeedRemoteConfigRepositoryImpl(
    @UnitId private val unitId: String,
    private val localDataSource: FeedRemoteConfigWritableDataSource,
    @Remote private val remoteDataSource: FeedRemoteConfigReadOnlyDataSource,
    @Local private val defaultDataSource: FeedRemoteConfigReadOnlyDataSource,
    private val convertService: FeedRemoteConfigMapper,
) : FeedRemoteConfigRepository {
    override fun load(): Single<FeedRemoteConfigVO> {
        BuzzLog.d(TAG, "load()")

        // Cache failures are wrapped as CacheResponse.Error instead of propagating, so a missing
        // cache leads to a remote fetch rather than straight to the default config.
        return localDataSource.load(unitId)
            .doOnError {
                BuzzLog.d(TAG, "Failed to load from cache. Try to fetch from remote.")
            }
            .map<CacheResponse> { CacheResponse.Success(it) }
            .onErrorReturn { CacheResponse.Error(it) }
            .flatMap {
                when (it) {
                    is CacheResponse.Success -> {
                        if (it.record.isOutdated()) {
                            // An outdated cache record hands its config to requestRemote, so if
                            // the fetch fails the stale config is re-saved and still served
                            // instead of the default.
                            requestRemote(it.record.config)
                        } else {
                            Single.just(it.record)
                        }
                    }

                    is CacheResponse.Error -> requestRemote()
                    else -> error("CacheResponse is invalid")
                }
            }
            .map { it.config!! }
            .onErrorResumeNext { loadDefaultConfig() }
            .map { transformConfig(it) }
    }

    private fun loadDefaultConfig(): Single<FeedRemoteConfig?> {
        BuzzLog.d(TAG, "Use the default config.")
        return defaultDataSource.load()
            .map { it.config }
    }

    /**
     * Fetch errors never escape: they become a record holding cachedConfig with an error expiry.
     * When no cache existed, that config is null, so the non-null map in load fails and the chain
     * falls through to loadDefaultConfig.
     */
    private fun requestRemote(cachedConfig: FeedRemoteConfig? = null): Single<FeedRemoteConfigRecord> = remoteDataSource.load()
        .doOnError {
            BuzzLog.d(TAG, "Failed to load Remote Config from remote.")
        }
        .doOnSuccess {
            BuzzLog.d(TAG, "Try to save the result of fetching Remote Config.")
        }
        .map {
            // The fetched record's expiry is rewritten when it is already outdated or its lifespan
            // counts as too long; any other record keeps its expiry.
            when {
                it.isOutdated() -> it.resetExpiresAtOnOutdated()
                it.hasTooLongLifespan() -> it.resetExpiresAtOnLongLifespan()
                else -> it
            }
        }
        .onErrorResumeNext {
            // Save a record with the error lifespan to avoid a flood of extra requests
            Single.just(FeedRemoteConfigRecord(unitId, cachedConfig).resetExpiresAtOnError())
        }
        .flatMap {
            // Save failures are swallowed with onErrorComplete, so the record is emitted whether
            // or not it reached the cache.
            localDataSource.save(unitId, it)
                .doOnError { BuzzLog.d(TAG, "Failed to save the fetched Remote Config.") }
                .doOnComplete { BuzzLog.d(TAG, "The result of fetched Remote Config is saved.") }
                .onErrorComplete()
                .toSingleDefault(it)
        }

    private fun transformConfig(config: FeedRemoteConfig): FeedRemoteConfigVO = config.run(convertService::transform)

    companion object {
        private const val TAG = "FeedRemoteConfigRepositoryImpl"
    }
}
