/*
 * Exposes per-unit feed settings, each as an RxJava Single, from the remote config that
 * BuzzAdBenefitBase holds for unitId. Each property getter builds a new chain. The chain first
 * runs createUpdateCompletable, which refreshes the remote config and merges the feed UI JSON into
 * configMap, and only then reads one key. If the refresh fails, the first six getters fall back to
 * the value the config already holds, while the banner getters after them pass the error on.
 * getFeedRemoteConfig hands back the Single the use case produced at construction.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.annotation.SuppressLint
import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedRemoteConfigUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig
import com.zenvitec.dagger.base.qualifier.UnitId
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.RemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Covers the subscribe call inside createUpdateCompletable, whose returned Disposable is not kept.
 */
@SuppressLint("CheckResult")
class FeedRemoteConfigService(
    private val context: Context,
    @UnitId private val unitId: String,
    remoteConfigUseCase: FeedRemoteConfigUseCase
) {

    private val gson = Gson()

    /**
     * Collects parsed UI config entries across refreshes; initConfigMap only adds or overwrites
     * keys, so a key dropped from the remote JSON stays here.
     */
    private val configMap = HashMap<String, Any>()

    /**
     * Built once, when the service is constructed, by calling load on the use case;
     * getFeedRemoteConfig returns this same instance to every caller.
     */
    private val configSingle = remoteConfigUseCase.load()

    /**
     * Looked up from the BuzzAdBenefitBase singleton on every access rather than stored, so each
     * read uses whatever instance it returns for unitId at that moment.
     */
    private val remoteConfig: RemoteConfig
        get() = BuzzAdBenefitBase.getInstance().getRemoteConfig(unitId)

    fun getFeedRemoteConfig(): Single<FeedRemoteConfig> {
        return configSingle
    }

    // Refreshes the remote config and reloads the UI config map once the update completes.
    private fun createUpdateCompletable(): Completable {
        // The body runs once per subscription, so every subscription to a getter starts its own
        // update call, subscribed on the io scheduler with its result delivered on the main
        // thread; tryOnError drops the error without global reporting if the subscriber has
        // already disposed.
        return Completable.create { emitter ->
            remoteConfig.update()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // The map is reloaded before completion, so whatever is chained with
                        // andThen sees the merged UI entries.
                        initConfigMap()
                        emitter.onComplete()
                    },
                    { error ->
                        emitter.tryOnError(error)
                    }
                )
        }
    }

    private fun initConfigMap() {
        // The empty default makes a missing key behave like a blank value, leaving configMap
        // untouched.
        val configJson = remoteConfig.getString(FEED_UI_CONFIG_KEY, "")
        if (configJson.isNotBlank()) {
            try {
                // TypeToken keeps the generic Map type for Gson, which returns JSON numbers as
                // Double and nested objects as maps.
                val type = object : TypeToken<Map<String, Any>>() {}.type
                configMap.putAll(gson.fromJson<Map<String, Any>>(configJson, type))
            } catch (e: Exception) {
                // Malformed JSON is logged and swallowed, so the update still completes and
                // configMap keeps what it held before.
                BuzzLog.e("FeedRemoteConfigService", "Failed to parse remote config data", e)
            }
        }
    }

    /**
     * Emits false when the key is absent; the read sits inside Single.create so it runs only after
     * the update completes, on the main thread where that completion arrives.
     */
    val isFeedRouletteEnabled: Single<Boolean>
        get() = createUpdateCompletable()
            .andThen(Single.create<Boolean> { emitter ->
                emitter.onSuccess(remoteConfig.getBoolean(FEED_ROULETTE_ENABLED, false))
            })
            .onErrorResumeNext {
                // If the update or map reload fails, the error is replaced by a read of the
                // current, possibly stale, config value instead of reaching the subscriber.
                Single.create<Boolean> {
                    it.onSuccess(
                        remoteConfig.getBoolean(
                            FEED_ROULETTE_ENABLED,
                            false
                        )
                    )
                }
            }

    /**
     * Emits an empty string when no placement id is configured, with the same update-then-read
     * order and stale-value fallback as above.
     */
    val feedDynamicBannerPlacementId: Single<String>
        get() = createUpdateCompletable()
            .andThen(Single.create<String> { emitter ->
                emitter.onSuccess(remoteConfig.getString(FEED_DYNAMIC_BANNER_PLACEMENT_ID, ""))
            })
            .onErrorResumeNext {
                Single.create<String> {
                    it.onSuccess(remoteConfig.getString(FEED_DYNAMIC_BANNER_PLACEMENT_ID, ""))
                }
            }

    /**
     * The local default is used on both the update path and the fallback path, so both give the
     * same answer when the key is missing.
     */
    val isDailyRewardEnabled: Single<Boolean>
        get() = createUpdateCompletable()
            .andThen(Single.create<Boolean> { emitter ->
                emitter.onSuccess(remoteConfig.getBoolean(FEED_DAILY_REWARD_ENABLED, FEED_DAILY_REWARD_ENABLED_LOCAL_DEFAULT))
            })
            .onErrorResumeNext {
                Single.create<Boolean> {
                    it.onSuccess(
                        remoteConfig.getBoolean(
                            FEED_DAILY_REWARD_ENABLED,
                            FEED_DAILY_REWARD_ENABLED_LOCAL_DEFAULT
                        )
                    )
                }
            }

    /**
     * Empty string when the key is absent; a failed refresh falls back to the value already held,
     * like the getters above.
     */
    val dailyRewardInterstitialUnitId: Single<String>
        get() = createUpdateCompletable()
            .andThen(Single.create<String> { emitter ->
                emitter.onSuccess(
                    remoteConfig.getString(DAILY_REWARD_INTERSTITIAL_UNIT_ID, "")
                )
            })
            .onErrorResumeNext {
                Single.create<String> { emitter ->
                    emitter.onSuccess(
                        remoteConfig.getString(DAILY_REWARD_INTERSTITIAL_UNIT_ID, "")
                    )
                }
            }

    val dailyRewardInterstitialBannerPlacementId: Single<String>
        get() = createUpdateCompletable()
            .andThen(Single.create<String> { emitter ->
                emitter.onSuccess(
                    remoteConfig.getString(DAILY_REWARD_INTERSTITIAL_BANNER_PLACEMENT_ID, "")
                )
            })
            .onErrorResumeNext {
                Single.create<String> { emitter ->
                    emitter.onSuccess(
                        remoteConfig.getString(DAILY_REWARD_INTERSTITIAL_BANNER_PLACEMENT_ID, "")
                    )
                }
            }

    val dailyRewardDetailBannerPlacementId: Single<String>
        get() = createUpdateCompletable()
            .andThen(Single.create<String> { emitter ->
                emitter.onSuccess(
                    remoteConfig.getString(DAILY_REWARD_DETAIL_BANNER_PLACEMENT_ID, "")
                )
            })
            .onErrorResumeNext {
                Single.create<String> { emitter ->
                    emitter.onSuccess(
                        remoteConfig.getString(DAILY_REWARD_DETAIL_BANNER_PLACEMENT_ID, "")
                    )
                }
            }

    /**
     * Unlike the getters above there is no onErrorResumeNext, so a failed update reaches the
     * subscriber as an error rather than a value.
     */
    val feedBottomBannerPlacementId: Single<String>
        get() = createUpdateCompletable()
            .andThen(Single.create<String> { emitter ->
                emitter.onSuccess(
                    remoteConfig.getString(FEED_BOTTOM_BANNER_PLACEMENT_ID, "")
                )
            })

    /**
     * Also without an error fallback; an empty string means no placement id is set.
     */
    val popBottomBannerPlacementId: Single<String>
        get() = createUpdateCompletable()
            .andThen(Single.create<String> { emitter ->
                emitter.onSuccess(
                    remoteConfig.getString(POP_BOTTOM_BANNER_PLACEMENT_ID, "")
                )
            })

    /**
     * This and the next three banner flags default to false and fail together with the update.
     */
    val isFeedBridgeBannerEnabled: Single<Boolean>
        get() = createUpdateCompletable()
            .andThen(Single.create<Boolean> { emitter ->
                emitter.onSuccess(
                    remoteConfig.getBoolean(FEED_BRIDGE_BANNER_ENABLED, false)
                )
            })

    val isFeedBottomBannerEnabled: Single<Boolean>
        get() = createUpdateCompletable()
            .andThen(Single.create<Boolean> { emitter ->
                emitter.onSuccess(
                    remoteConfig.getBoolean(FEED_BOTTOM_BANNER_ENABLED, false)
                )
            })

    val isPopBridgeBannerEnabled: Single<Boolean>
        get() = createUpdateCompletable()
            .andThen(Single.create<Boolean> { emitter ->
                emitter.onSuccess(
                    remoteConfig.getBoolean(POP_BRIDGE_BANNER_ENABLED, false)
                )
            })

    val isPopBottomBannerEnabled: Single<Boolean>
        get() = createUpdateCompletable()
            .andThen(Single.create<Boolean> { emitter ->
                emitter.onSuccess(
                    remoteConfig.getBoolean(POP_BOTTOM_BANNER_ENABLED, false)
                )
            })

    /**
     * Keys looked up in the remote config; only the roulette and daily reward keys and the local
     * default are visible outside this class.
     */
    companion object {

        const val FEED_ROULETTE_ENABLED = "buzzad_feed_roulette_enabled"

        const val FEED_DAILY_REWARD_ENABLED = "buzzad_feed_daily_reward_enabled"

        const val FEED_DAILY_REWARD_ENABLED_LOCAL_DEFAULT = false

        // Its JSON value is what initConfigMap merges into configMap.
        private const val FEED_UI_CONFIG_KEY = "buzzad_feed_ui_config"
        private const val FEED_DYNAMIC_BANNER_PLACEMENT_ID = "buzzad_feed_dynamic_banner_placement_id"
        private const val DAILY_REWARD_INTERSTITIAL_UNIT_ID = "daily_reward_interstitial_unit_id"
        private const val DAILY_REWARD_INTERSTITIAL_BANNER_PLACEMENT_ID = "daily_reward_interstitial_banner_placement_id"
        private const val DAILY_REWARD_DETAIL_BANNER_PLACEMENT_ID = "daily_reward_detail_banner_placement_id"
        private const val FEED_BOTTOM_BANNER_PLACEMENT_ID = "buzzad_feed_bottom_banner_placement_id"
        private const val POP_BOTTOM_BANNER_PLACEMENT_ID = "buzzad_pop_banner_placement_id"
        private const val FEED_BRIDGE_BANNER_ENABLED = "buzzad_feed_bridge_banner_enabled"
        private const val FEED_BOTTOM_BANNER_ENABLED = "buzzad_feed_bottom_banner_enabled"
        private const val POP_BRIDGE_BANNER_ENABLED = "buzzad_pop_bridge_banner_enabled"
        private const val POP_BOTTOM_BANNER_ENABLED = "buzzad_pop_bottom_banner_enabled"
    }
}
