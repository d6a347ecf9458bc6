/*
 * Checks that PopControlService only stays in the foreground while the overlay permission is
 * granted. HostPopService supplies the notification a host app would build, and the other pop
 * tests reuse it as the configured service class. Each start command posts a
 * PopControlServiceOnStartCommandEvent on RxBus. The test records these events to compare their
 * started flags with the permission state.
 */
package com.zenvitec.buzzad.benefit.pop

import android.app.Notification
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.work.Configuration
import androidx.work.WorkManager
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.startSdkBase
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceOnStartCommandEvent
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.lib.rxbus.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class PopControlServiceTest {
    /** The host app's pop service: it builds the foreground notification from the pop's config. */
    class HostPopService : PopControlService() {
        /**
         * Builds the notification on channel "BuzzAdBenefitPop" from the title and small icon in
         * the pop's notification config.
         */
        override fun buildForegroundNotification(unitId: String, popNotificationConfig: PopNotificationConfig): Notification =
            NotificationCompat.Builder(this, "BuzzAdBenefitPop").setContentTitle(popNotificationConfig.title)
                .setSmallIcon(popNotificationConfig.smallIconResId).build()
    }

    @Test
    fun popServiceStartsInTheForegroundWithTheOverlayPermissionAndStopsWithout() {
        val app = RuntimeEnvironment.getApplication()
        // runCatching absorbs the failure WorkManager.initialize raises when WorkManager is
        // already initialized in this process.
        runCatching { WorkManager.initialize(app, Configuration.Builder().build()) }
        startSdkBase(app, BuzzAdBenefitBaseConfig(listOf(PopConfig("pop", FeedConfig("feed"), HostPopService::class.java))))
        val started = mutableListOf<Boolean>()
        val subscription = RxBus.register(PopControlServiceOnStartCommandEvent::class.java).subscribe { started.add(it.isStarted) }

        ShadowSettings.setCanDrawOverlays(true)
        // With the permission granted, create plus one start command (flags 0, start id 1) puts
        // the service in the foreground with the title from the pop's notification config.
        val running = Robolectric.buildService(HostPopService::class.java, Intent()).create().startCommand(0, 1)
        val shown = shadowOf(running.get())
        assertEquals("받을 수 있는 포인트가 있습니다", shown.lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))
        assertFalse(shown.isStoppedBySelf)
        // The service is destroyed before the second instance is built, so the two runs do not
        // overlap.
        running.destroy()

        ShadowSettings.setCanDrawOverlays(false)
        val refused = Robolectric.buildService(HostPopService::class.java, Intent()).create().startCommand(0, 2).get()
        assertTrue(shadowOf(refused).isStoppedBySelf)
        // One event per start command, in order: true for the permitted start, false for the
        // refused one.
        assertEquals(listOf(true, false), started)
        subscription.dispose()
    }
}
