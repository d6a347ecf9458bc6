/*
 * Posts local notifications through NotificationManagerCompat. Constructing the helper registers
 * its notification channel on Android 8.0 and later, so notifications built afterwards can use the
 * fixed channel id. showNotification builds a notification from the given title, text, optional
 * tap intent and optional style. It then turns on all system defaults and posts the notification
 * under a random id.
 */
package com.calsaren.util

import android.app.Notification
import android.app.Notification.VISIBILITY_PRIVATE
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.CalsaRen.R
import java.util.Random

class NotificationHelper(
    private val context: Context
) {
    private val channelId = "channel_id"
    private val channelName = "쿠차 알림"
    private val channelDescription = "쿠차 알림 채널입니다."
    private val notificationManager: NotificationManagerCompat =
        NotificationManagerCompat.from(context)

    init {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createChannel()
        }
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.O)
    private fun createChannel() {
        // Registering an id that already exists does not create a second channel, so each new
        // helper can safely make this call.
        val channel =
            NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        channel.description = channelDescription
        channel.enableLights(true)
        channel.lightColor = Color.GREEN
        channel.enableVibration(true)
        // The values are durations in milliseconds, alternating off and on: wait 100, vibrate 200,
        // wait 100, vibrate 200.
        channel.vibrationPattern = longArrayOf(100, 200, 100, 200)
        // On a secure lock screen the notification is shown, but its content stays hidden.
        channel.lockscreenVisibility = VISIBILITY_PRIVATE
        notificationManager.createNotificationChannel(channel)
    }

    private fun getSmallIconResId(): Int {
        // Zero stays the result if the package lookup fails.
        var smallIconResId = 0
        try {
            val ai = context.packageManager.getApplicationInfo(
                context.packageName,
                0
            )
            smallIconResId = ai.icon
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return smallIconResId
    }

    private fun buildNotification(
        title: String?,
        data: String?,
        pendingIntent: PendingIntent?,
        style: NotificationCompat.Style?
    ): Notification {
        // setAutoCancel removes the notification when it is tapped. PRIORITY_MAX only matters
        // below Android 8.0, where channel importance does not apply.
        val notificationBuilder =
            NotificationCompat.Builder(context.applicationContext, channelId)
                .setContentTitle(title)
                .setContentText(data)
                .setAutoCancel(true)
                .setTicker(title)
                .setPriority(Notification.PRIORITY_MAX)
        if (style != null) {
            notificationBuilder.setStyle(style)
        }
        notificationBuilder
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, getSmallIconResId()))
            .setSmallIcon(R.drawable.notification_icon_72x72)
        if (pendingIntent != null) {
            notificationBuilder.setContentIntent(pendingIntent)
        }
        return notificationBuilder.build()
    }

    fun showNotification(
        title: String,
        data: String,
        pendingIntent: PendingIntent?,
        style: NotificationCompat.Style?
    ) {
        val notification = buildNotification(title, data, pendingIntent, style)
        // Because this is set after build, the sound, vibration and light defaults are applied to
        // the built notification object.
        notification.defaults = Notification.DEFAULT_ALL
        // nextInt(Int.MAX_VALUE - 10) gives 0 up to Int.MAX_VALUE - 11, and adding 10 moves the id
        // into 10 to Int.MAX_VALUE - 1. Ids therefore stay positive, and a new notification rarely
        // replaces an earlier one.
        notificationManager.notify(Random().nextInt(Int.MAX_VALUE - 10) + 10, notification)
    }

    companion object
}
