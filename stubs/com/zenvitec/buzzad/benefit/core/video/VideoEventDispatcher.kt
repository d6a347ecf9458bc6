// Stand-in for the missing rest of the zenvitec ad/reward SDK (video ad server calls), not the real SDK: no video server is reached.
package com.zenvitec.buzzad.benefit.core.video

import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoClickError
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoPostbackRequest
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRequest

open class VideoEventDispatcher {
    open fun fetchVideo(request: VideoRequest, listener: VideoRequest.Listener) =
        listener.onFailure(VideoClickError("No video ad server: ${request.clickUrl}"))

    open fun sendPostback(request: VideoPostbackRequest, listener: VideoPostbackRequest.Listener) =
        listener.onFailure(RewardError("No reward server: ${request.url}"))
}
