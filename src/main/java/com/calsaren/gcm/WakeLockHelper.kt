/*
 * Acquires a full wake lock that turns the screen on and releases itself after WAKE_TIME_MS.
 */
package com.calsaren.gcm

import android.content.Context
import android.os.PowerManager

/**
 * 푸시 수신 시 잠깐 화면을 깨운다.
 */
object WakeLockHelper {
    private const val WAKE_TIME_MS = 3000L

    @Suppress("DEPRECATION")
    fun acquireWakeLock(context: Context) {
        // If no power service is available, it returns without waking the screen.
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager? ?: return
        val wakeLock = pm.newWakeLock(
            PowerManager.FULL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.ON_AFTER_RELEASE,
            "calsaren:push"
        )
        // The timed acquire releases itself after 3000 ms, so no release call is needed.
        wakeLock.acquire(WAKE_TIME_MS)
    }
}
