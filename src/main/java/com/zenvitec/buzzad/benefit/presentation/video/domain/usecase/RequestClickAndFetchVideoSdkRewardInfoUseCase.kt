/*
 * Resolves the reward info for a click on an SDK video ad. execute pulls the campaign id, raw
 * click URL, extra JSON and payload from the ad, then builds a full click URL with session and
 * package data. It tries the pooled local cache first and, on any local failure, asks the video
 * event dispatcher for remote info. Remote info is accepted only if it is the SDK type and valid.
 * It is saved to the cache before being emitted, so the next lookup for the campaign can be served
 * locally.
 */
package com.zenvitec.buzzad.benefit.presentation.video.domain.usecase

import android.content.Context
import android.text.TextUtils

import com.zenvitec.buzzad.benefit.core.ad.ClickUrlBuilder
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.models.CreativeVideoSdkCovi
import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoClickError
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRequest
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRewardInfo
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoSdkCoviRewardInfo
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoType
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.video.domain.model.CachedVideoRewardInfoNotExistException
import com.zenvitec.buzzad.benefit.presentation.video.domain.model.InvalidCachedVideoRewardInfoException
import com.zenvitec.buzzad.benefit.presentation.video.domain.model.InvalidRemoteVideoRewardInfoException
import com.zenvitec.buzzad.benefit.presentation.video.domain.repository.VideoRewardInfoLocalRepository
import com.zenvitec.lib.BuzzLog

import io.reactivex.Single

import org.json.JSONObject

class RequestClickAndFetchVideoSdkRewardInfoUseCase(
    private val context: Context,
    private val videoEventDispatcher: VideoEventDispatcher,
    private val buzzAdSessionRepository: BuzzAdSessionRepository,
    private val videoRewardInfoLocalRepository: VideoRewardInfoLocalRepository<VideoSdkCoviRewardInfo>,
) {
    fun execute(
        nativeAd: NativeAd,
        creativeVideoSdk: CreativeVideoSdkCovi
    ): Single<VideoSdkCoviRewardInfo> {
        val campaignId = nativeAd.extractCampaignId()
        val rawClickUrl = creativeVideoSdk.extractClickUrl()
        val extraJsonString = nativeAd.extractExtraJson()
        val payload = nativeAd.extractPayload()

        return fetchVideoSdkRewardInfo(campaignId, rawClickUrl, extraJsonString, payload)
    }

    private fun NativeAd.extractCampaignId(): Long {
        return this.id
    }

    private fun CreativeVideoSdkCovi.extractClickUrl(): String {
        return this.clickUrl
    }

    /**
     * A null extra map becomes an empty JSON object.
     */
    private fun NativeAd.extractExtraJson(): String {
        return JSONObject(this.ad.extra ?: mapOf<String, Any>()).toString()
    }

    private fun NativeAd.extractPayload(): String {
        return this.ad.payload ?: ""
    }

    private fun fetchVideoSdkRewardInfo(
        campaignId: Long,
        rawClickUrl: String,
        extraJsonString: String,
        payload: String,
    ): Single<VideoSdkCoviRewardInfo> {
        // This check runs before any URL building or repository access, and the failure is
        // returned as an error Single rather than thrown.
        if (TextUtils.isEmpty(rawClickUrl)) {
            return Single.error(IllegalStateException("Raw click url is empty"))
        }

        // Every local error, whether missing, invalid or unexpected, leads to a remote fetch, so
        // only remote errors reach the subscriber.
        return buildClickUrl(rawClickUrl, extraJsonString, payload)
            .let { clickUrl ->
                fetchVideoSdkCoviRewardInfoFromLocal(clickUrl, campaignId)
                    .onErrorResumeNext { throwable -> fetchVideoSdkCoviRewardInfoFromRemote(clickUrl, campaignId) }
            }
    }

    private fun buildClickUrl(raw: String, extra: String, payload: String): String {
        val userProfile = buzzAdSessionRepository.userProfile
        // Without a user profile the token is null and the device id falls back to 0.
        val unitDeviceToken = userProfile?.userId
        val deviceId = userProfile?.userDeviceId ?: 0
        return ClickUrlBuilder(raw)
            .campaignExtra(extra)
            .campaignPayload(payload)
            .packageName(context.packageName)
            .unitDeviceToken(unitDeviceToken)
            .deviceId(deviceId)
            .build()
    }

    private fun fetchVideoSdkCoviRewardInfoFromLocal(
        clickUrl: String,
        campaignId: Long,
    ): Single<VideoSdkCoviRewardInfo> {
        // The Long id is narrowed with toInt, so ids above Int.MAX_VALUE wrap to other values.
        // save uses the same conversion, which keeps load and save keys consistent.
        return videoRewardInfoLocalRepository.load(campaignId.toInt())
            .doOnSuccess { videoRewardInfo ->
                if (videoRewardInfo.isValid) {
                    BuzzLog.d(TAG, "The cached VideoRewardInfo is used")
                } else {
                    // Throwing inside doOnSuccess turns the success into an error, which the
                    // caller's onErrorResumeNext routes to the remote fetch.
                    throw InvalidCachedVideoRewardInfoException(videoRewardInfo)
                }
            }
            .doOnError { throwable ->
                if(throwable is CachedVideoRewardInfoNotExistException) {
                    BuzzLog.d(TAG, "VideoRewardInfo is not found in local.")
                } else {
                    BuzzLog.e(TAG, "An error occurred while fetching VideoRewardInfo from local.", throwable)
                }
            }
    }

    private fun fetchVideoSdkCoviRewardInfoFromRemote(
        clickUrl: String,
        campaignId: Long,
    ): Single<VideoSdkCoviRewardInfo> {
        // The request is built on subscription, so the dispatcher is contacted only once the chain
        // is subscribed.
        return Single.create<VideoRequest> { emitter ->
            emitter.onSuccess(VideoRequest(clickUrl, VideoType.SDK_COVI))
        }.flatMap { videoRequest ->
            fetchVideoRewardInfoFromRemote(videoRequest)
        }.map { videoRewardInfo ->
            if (videoRewardInfo is VideoSdkCoviRewardInfo && videoRewardInfo.isValid) {
                videoRewardInfo
            } else {
                throw InvalidRemoteVideoRewardInfoException(videoRewardInfo)
            }
        }.flatMap { videoRewardInfo ->
            videoRewardInfoLocalRepository.save(campaignId.toInt(), videoRewardInfo)
                .andThen(Single.just(videoRewardInfo))
        }.doOnError { throwable ->
            BuzzLog.e(TAG, "An error occurred while fetching VideoRewardInfo from remote.", throwable)
        }
    }

    private fun fetchVideoRewardInfoFromRemote(videoRequest: VideoRequest): Single<VideoRewardInfo> {
        // Bridges the listener callback into a Single. tryOnError drops the failure instead of
        // raising it when the subscriber has already disposed.
        return Single.create { emitter ->
            videoEventDispatcher.fetchVideo(videoRequest, object : VideoRequest.Listener {
                override fun onFailure(videoClickError: VideoClickError) {
                    emitter.tryOnError(videoClickError)
                }

                override fun onSuccess(videoRewardInfo: VideoRewardInfo) {
                    emitter.onSuccess(videoRewardInfo)
                }
            })
        }
    }

    companion object {
        private const val TAG = "RequestClickOfVideoUseCase"
    }
}
