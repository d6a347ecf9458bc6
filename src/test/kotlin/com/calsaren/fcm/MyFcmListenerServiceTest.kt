/*
 * Feeds data messages straight to MyFcmListenerService and checks two effects: the notifications
 * it posts, with the screen each one opens, and the arrival logs it sends to a StubBackend. setUp
 * points the arrival-log URL at the backend, allows pushes and gives the device an ANDROID_ID. It
 * also moves the default time zone so the current hour falls in the shown window. tearDown
 * restores the zone and stops the backend.
 */
package com.calsaren.fcm

import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import com.calsaren.activity.waitFor
import org.robolectric.RuntimeEnvironment
import com.calsaren.global.GlobalSettings
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubBackend
import java.nio.file.Paths
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class MyFcmListenerServiceTest {
    private lateinit var backend: StubBackend
    /**
     * The zone in force before setUp, put back in tearDown.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() {
        backend = StubBackend.start(StubBackend.loadData(Paths.get("stubs/stubserver/sample-data.json")))
        GlobalSettings.setAwsPushReceiveLogUrl(backend.baseUrl() + "/pushReceiveLog")
        GlobalSettings.setPushAllowed(true)
        // a device always has an ANDROID_ID; Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        // Notifications show from 8 to 20 o'clock: a zone where it is noon now.
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC"))[Calendar.HOUR_OF_DAY]
        // For UTC hour 3 this gives (36 - 3) % 24 = 9, zone GMT+09:00 and local hour 12; for hour
        // 20 it gives 16, and 20 + 16 = 36 is again noon. The offset is never negative.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", (36 - utcHour) % 24)))
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(zone)
        backend.stop()
    }

    private fun message(vararg data: Pair<String, String>) =
        RemoteMessage.Builder("app@fcm.example").setData(mapOf(*data)).build()

    @Test
    fun payloadOpensItsScreenLogsArrivalAndRepeatIsDropped() {
        val service = Robolectric.buildService(MyFcmListenerService::class.java).create().get()
        val msg = message("type" to "2", "msgTag" to "m-7", "title" to "Sale", "body" to "Today only",
            "className" to "activity.NoticeDetailActivity", "bcid" to "3")
        service.onMessageReceived(msg)
        // The same msgTag sent twice: only one notification and one log come of it.
        service.onMessageReceived(msg)
        // Without className this message opens SplashActivity, as the last check shows.
        service.onMessageReceived(message("type" to "2", "msgTag" to "m-8", "title" to "T", "body" to "B"))

        val context: Context = RuntimeEnvironment.getApplication()
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(2, posted.size)
        val opens = posted.map { shadowOf(it.contentIntent).savedIntent }
        val named = opens.single { it.getStringExtra("msgTag") == "m-7" }
        assertEquals("com.calsaren.activity.NoticeDetailActivity", named.component!!.className)
        assertEquals("3", named.getStringExtra("bcid"))
        assertEquals("com.calsaren.SplashActivity", opens.single { it.getStringExtra("msgTag") == "m-8" }.component!!.className)

        // The logs arrive on another thread; the list is read under its own lock, and the exact
        // count of 2 shows the repeat sent none.
        waitFor { synchronized(backend.received) { backend.received.size >= 2 } }
        val logs = synchronized(backend.received) { backend.received.map { it["MessageBody"] ?: "" } }
        assertEquals(2, logs.size)
        assertTrue(logs.any { it.contains("\"msgTag\":\"m-7\"") })
    }
}
