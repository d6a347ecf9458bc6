// Stand-in for the missing rest of the zenvitec ad/reward SDK (the push worker's working data), not the real SDK.
package com.zenvitec.buzzad.benefit.presentation.notification.domain

import android.graphics.Bitmap
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfigEntry
import com.zenvitec.buzzad.benefit.core.models.UserProfile

data class NotificationInfo(
    val userProfile: UserProfile? = null,
    var pushRemoteConfigEntry: PushRemoteConfigEntry? = null,
    var iconBitmap: Bitmap? = null
)
