/*
 * Checks the settings screen under Robolectric: the push switch and whether its state persists,
 * the version row, the QnA and FAQ rows, and the explanation shown when notifications are blocked.
 * Each test runs against a StubBackend built from ONE_MEMBER, started in setUp and stopped in
 * tearDown. Most tests first set GlobalSettings or Robolectric's package and notification shadows,
 * then build SettingActivity so it reads them on creation. Started activities are taken from the
 * shadow and built in turn, and results go back through receiveResult, so the login round trip
 * spans two activities.
 */
package com.calsaren.activity

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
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
        // Push starts as allowed, so the switch must begin checked.
        GlobalSettings.setPushAllowed(true)
        val first = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val push = first.findViewById<CompoundButton>(R.id.settingCheckBox)
        assertTrue(push.isChecked)
        push.performClick()
        assertFalse(GlobalSettings.isPushAllowed())

        // A second, separate instance shows the saved setting, not just the first screen's view
        // state.
        val second = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertFalse(second.findViewById<CompoundButton>(R.id.settingCheckBox).isChecked)
    }

    @Test
    fun theVersionRowShowsTheInstalledVersion() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric's package info is mutable; setting versionName before the build lets the
        // screen read it on creation.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "6.01"
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals("6.01", setting.findViewById<TextView>(R.id.settingVersionInfo).text.toString())
    }

    @Test
    fun theQnaRowLogsALoggedOutUserInAndThenOpensTheQna() {
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        setting.findViewById<View>(R.id.settingTypeQna).performClick()
        // With no member logged in, the QnA row asks first; btn_yes accepts, and LoginActivity is
        // expected to start for a result.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        val started = shadowOf(setting).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, started.intent.component!!.className)

        // The login screen gets the very intent it was started with, so any extras from the
        // settings screen reach it.
        val login = Robolectric.buildActivity(LoginActivity::class.java, started.intent).setup().get()
        // The credentials that the ONE_MEMBER data is expected to accept.
        login.findViewById<EditText>(R.id.etLoginId).setText("shopper1")
        login.findViewById<EditText>(R.id.etLoginPwd).setText("Secret12!")
        login.findViewById<View>(R.id.btnLoginSubmit).performClick()
        waitFor { login.isFinishing }
        // Hands the login's result code and intent back to the settings screen, as the system
        // would; this is what lets it go on to QnA.
        shadowOf(setting).receiveResult(started.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        var qna: Intent? = null
        // Polls because the QnA launch follows asynchronous work; each read pops one intent from
        // the shadow's queue, so qna holds the last one read.
        waitFor { qna = shadowOf(setting).nextStartedActivity; qna?.component?.className == QnaActivity::class.java.name }
        assertEquals(QnaActivity::class.java.name, qna!!.component!!.className)
    }

    @Test
    fun theFaqRowOpensTheFaqPage() {
        // Set before the screen is built, and the web view's last loaded URL must equal it
        // exactly.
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
        // Notifications off plus a rationale to show is the case where the screen explains itself
        // before sending the user to settings.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true)
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        setting.findViewById<CompoundButton>(R.id.settingCheckBox).performClick()

        val dialog = ShadowDialog.getLatestDialog()
        // Only a non-empty title is checked, not its wording.
        assertTrue(dialog.findViewById<TextView>(R.id.tv_title).text.isNotEmpty())
        tap(dialog.window!!.decorView, "설정")
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(setting).nextStartedActivity.action)
    }
}
