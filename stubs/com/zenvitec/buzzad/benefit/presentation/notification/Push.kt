// Stand-in for the missing rest of the zenvitec ad/reward SDK (the hourly push's config, store and
// notification poster), not the real SDK: the config comes from the app, nothing from a server.
package com.zenvitec.buzzad.benefit.presentation.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.gson.Gson
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfig
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfigEntry
import java.util.Calendar

/** The feed unit whose ads the push leads to, and the notification's id and channel. */
open class PushConfig(val unitId: String, val notificationId: Int = 0x7A11, val channelId: String = "zenvitec_push")

interface NotificationUpdater {
    fun update(context: Context, entry: PushRemoteConfigEntry, iconBitmap: Bitmap?, pushConfig: PushConfig)
}

/** Posts the hour's notification with its title, text and, when fetched, its icon. */
class DefaultNotificationUpdater : NotificationUpdater {
    override fun update(context: Context, entry: PushRemoteConfigEntry, iconBitmap: Bitmap?, pushConfig: PushConfig) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(NotificationChannel(pushConfig.channelId, pushConfig.channelId, NotificationManager.IMPORTANCE_DEFAULT))
        }
        val notification = NotificationCompat.Builder(context, pushConfig.channelId)
            .setSmallIcon(android.R.drawable.stat_notify_more)
            .setContentTitle(entry.title)
            .setContentText(entry.description)
            .setLargeIcon(iconBitmap)
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(context).notify(pushConfig.notificationId, notification)
    }
}

/** Reads push hours; the hours live in the config entries here, so there is nothing more to parse. */
class PushHourParser(context: Context)

/**
 * The push state kept in the SDK's preferences: the config, whether the user turned the push on,
 * and when the last notification went out (one a clock hour at most).
 */
class PushRepository(private val store: PreferenceStore, private val hourParser: PushHourParser) {
    private val gson = Gson()

    var pushRemoteConfig: PushRemoteConfig?
        get() = store.getString(KEY_CONFIG)?.let { gson.fromJson(it, PushRemoteConfig::class.java) }
        set(value) = store.putString(KEY_CONFIG, value?.let { gson.toJson(it) })

    var isEnabled: Boolean
        get() = store.getLong(KEY_ENABLED) == 1L
        set(value) = store.putLong(KEY_ENABLED, if (value) 1L else 0L)

    fun needToNotify(): Boolean = isEnabled && currentHourStart() > store.getLong(KEY_LAST_NOTIFIED)

    fun needToClearNotification(): Boolean = !isEnabled && store.getLong(KEY_LAST_NOTIFIED) > 0

    fun setLastNotifiedAt() = store.putLong(KEY_LAST_NOTIFIED, System.currentTimeMillis())

    private fun currentHourStart(): Long = Calendar.getInstance().apply {
        set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private companion object {
        const val KEY_CONFIG = "push_remote_config"
        const val KEY_ENABLED = "push_enabled"
        const val KEY_LAST_NOTIFIED = "push_last_notified_at"
    }
}
