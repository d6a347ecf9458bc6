/*
 * Keeps a campaign's video reward info as an extra on its cached native ads and reads it back as
 * Rx streams. Saving writes the same object into every pooled ad for the campaign. Loading scans
 * those ads and emits the first stored value, or a not-exists error when none yields one. Both
 * directions use the same extra key.
 */
package com.zenvitec.buzzad.benefit.presentation.video.data.repository

import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRewardInfo
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdPool
import com.zenvitec.buzzad.benefit.presentation.video.domain.model.CachedVideoRewardInfoNotExistException
import com.zenvitec.buzzad.benefit.presentation.video.domain.repository.VideoRewardInfoLocalRepository
import com.zenvitec.lib.BuzzLog

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter

class VideoRewardInfoNativeAdPoolRepository<T: VideoRewardInfo>(
    private val nativeAdPool: NativeAdPool,
) : VideoRewardInfoLocalRepository<T> {

    /**
     * A Single keeps only its first terminal event, so the first ad carrying info decides the
     * result and later calls are ignored. An invalid first hit ends in an error even if a later ad
     * holds valid info.
     */
    override fun load(campaignId: Int): Single<T> = Single.create { emitter ->
        nativeAdPool.iterateAds(campaignId) { cachedAd ->
            emitter.tryEmitCachedVideoRewardInfo(cachedAd)
        }
        // Reached after every scan, but it only takes effect when no ad produced a result,
        // including when the pool has no ads for the campaign.
        emitter.tryOnError(CachedVideoRewardInfoNotExistException())
    }

    override fun save(campaignId: Int, videoRewardInfo: T): Completable = Completable.create { emitter ->
        nativeAdPool.iterateAds(campaignId) { cachedAd ->
            cachedAd.setVideoRewardInfo(videoRewardInfo)
        }
        // Completes even when the pool holds no ads for the campaign, so nothing is stored then.
        emitter.onComplete()
    }

    private fun NativeAd.setVideoRewardInfo(videoRewardInfo: T) {
        this.setExtra(EXTRA_KEY_VIDEO_REWARD_INFO, videoRewardInfo)
    }

    private fun SingleEmitter<T>.tryEmitCachedVideoRewardInfo(cachedAd: NativeAd) {
        try {
            if (cachedAd.hasExtra(EXTRA_KEY_VIDEO_REWARD_INFO)) {
                @Suppress("UNCHECKED_CAST")
                val videoRewardInfo = cachedAd.getExtra(EXTRA_KEY_VIDEO_REWARD_INFO) as T
                if (videoRewardInfo.isValid) {
                    onSuccess(videoRewardInfo)
                } else {
                    tryOnError(CachedVideoRewardInfoNotExistException())
                }
            }
        } catch (e: Exception) {
            // Nothing to do; the final tryOnError() in load() reports the missing info
            BuzzLog.e(TAG, "The cached VideoRewardInfo is invalid", e)
        }
    }

    companion object {
        private const val TAG = "VideoRewardInfoNativeRepo"
        private const val EXTRA_KEY_VIDEO_REWARD_INFO = "EXTRA_KEY_VIDEO_REWARD_INFO"
    }
}
