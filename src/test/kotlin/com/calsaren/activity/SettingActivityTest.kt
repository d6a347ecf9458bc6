package com.calsaren.activity

import android.widget.CompoundButton
import com.CalsaRen.R
import com.calsaren.global.GlobalSettings
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
}
