/*
 * Closed set of video failure kinds; the two network variants record which request failed, and the
 * companion helper uses that to spot reward postback failures.
 */
package com.zenvitec.buzzad.benefit.presentation.video.data.model

sealed class VideoError {

    object PlayerError : VideoError()

    data class NetworkErrorOnConnected(val networkType: NetworkType, val throwable: Throwable) : VideoError()

    data class NetworkDisconnected(val networkType: NetworkType) : VideoError()

    object OutOfMemory : VideoError()

    object AlreadyParticipated : VideoError()

    companion object {
        fun isRewardPostbackError(videoError: VideoError?): Boolean {
            // Only the two network variants carry a type. Null returns false early, and other
            // variants yield null, which never equals RequestRewardPostback.
            val networkType = when (videoError) {
                null -> return false
                is VideoError.NetworkDisconnected -> videoError.networkType
                is VideoError.NetworkErrorOnConnected -> videoError.networkType
                else -> null
            }

            return networkType == NetworkType.RequestRewardPostback
        }
    }
}
