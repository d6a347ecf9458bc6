package com.calsaren.activity

import android.Manifest
import android.app.NotificationManager
import android.provider.Settings
import android.widget.CompoundButton
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.global.GlobalSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubBackend

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = startBackend(ONE_MEMBER)
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun turningPushOffIsKeptForTheNextVisit() {
        GlobalSettings.setPushAllowed(true)
        val first = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val push = first.findViewById<CompoundButton>(R.id.settingCheckBox)
        assertTrue(push.isChecked)
        push.performClick()
        assertFalse(GlobalSettings.isPushAllowed())

        val second = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertFalse(second.findViewById<CompoundButton>(R.id.settingCheckBox).isChecked)
    }

    @Test
    fun theFaqRowOpensTheFaqPage() {
        GlobalSettings.setFaqUrl(backend.baseUrl() + "/faq")
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        tap(setting.window.decorView, "자주묻는질문")
        val faq = Robolectric.buildActivity(FaqActivity::class.java, shadowOf(setting).nextStartedActivity).setup().get()
        assertEquals(backend.baseUrl() + "/faq", shadowOf(faq.webView).lastLoadedUrl)
    }

    @Test
    fun turningPushOnWhileNotificationsAreBlockedExplainsAndOpensTheirSettings() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true)
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        setting.findViewById<CompoundButton>(R.id.settingCheckBox).performClick()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.tv_title).text.isNotEmpty())
        tap(dialog.window!!.decorView, "설정")
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(setting).nextStartedActivity.action)
    }
}
