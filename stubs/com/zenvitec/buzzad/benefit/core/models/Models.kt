// Stand-in for the missing rest of the zenvitec ad/reward SDK (its creative and profile models), not the real SDK.
package com.zenvitec.buzzad.benefit.core.models

open class Creative(open val clickUrl: String? = null)
open class CreativeVideo(val videoUrl: String = "") : Creative()
class CreativeVideoSdkCovi(override val clickUrl: String = "") : CreativeVideo()
class CreativeSdk(val sdkName: String = "") : Creative()

data class UserProfile(val userId: String? = null, val userDeviceId: Int = 0, val sessionKey: String? = null, val adId: String = "")
