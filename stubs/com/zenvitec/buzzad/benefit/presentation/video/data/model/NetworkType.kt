// Stand-in for the missing rest of the zenvitec ad/reward SDK (video network step), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.video.data.model

enum class NetworkType { FetchVideo, RequestRewardPostback }
