// Stand-in for the missing rest of the zenvitec ad/reward SDK (permission model), not the real SDK.
package com.zenvitec.permission.internal.data.model

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

data class Permission(val manifestPermission: String) {
    /** Notification permission exists from Android 13 only; before that it is always held. */
    fun isNeedToRequestPermission(context: Context): Boolean {
        if (manifestPermission == Manifest.permission.POST_NOTIFICATIONS && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return false
        return ContextCompat.checkSelfPermission(context, manifestPermission) != PackageManager.PERMISSION_GRANTED
    }
}
