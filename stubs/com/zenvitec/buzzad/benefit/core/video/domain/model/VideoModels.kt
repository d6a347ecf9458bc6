// Stand-in for the missing rest of the zenvitec ad/reward SDK (video reward models), not the real SDK.
package com.zenvitec.buzzad.benefit.core.video.domain.model

import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError
import retrofit2.Response

enum class VideoType { SDK_COVI }

open class VideoRewardInfo(val isValid: Boolean)
class VideoSdkCoviRewardInfo(isValid: Boolean, val postbackUrl: String = "") : VideoRewardInfo(isValid)

class VideoClickError(message: String) : Exception(message)

class VideoRequest(val clickUrl: String, val videoType: VideoType) {
    interface Listener {
        fun onFailure(videoClickError: VideoClickError)
        fun onSuccess(videoRewardInfo: VideoRewardInfo)
    }
}

class VideoPostbackRequest(val url: String, val params: Map<String, String>) {
    interface Listener {
        fun onSuccess(response: Response<Void>)
        fun onFailure(error: RewardError)
    }
}
