// Stand-in for the missing rest of the zenvitec ad/reward SDK (video reward errors), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.video.domain.model

import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRewardInfo

class CachedVideoRewardInfoNotExistException : Exception("No cached video reward info")
class InvalidCachedVideoRewardInfoException(val info: VideoRewardInfo) : Exception("Invalid cached video reward info")
class InvalidRemoteVideoRewardInfoException(val info: VideoRewardInfo) : Exception("Invalid remote video reward info")
