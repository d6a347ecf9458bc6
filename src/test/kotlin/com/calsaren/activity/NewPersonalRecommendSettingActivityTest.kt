/*
 * Checks the personal recommendation screen opened in setting mode against a backend with
 * ONE_MEMBER. Saving a gender and birth year writes them to GlobalSettings, and a fresh instance
 * shows them again. A year out of range keeps the screen open and stores nothing. ANDROID_ID is
 * set in setUp before any screen is built, since the click log hashes it.
 */
package com.calsaren.activity

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.EditText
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
import stubserver.StubBackend

@RunWith(RobolectricTestRunner::class)
class NewPersonalRecommendSettingActivityTest {
    private lateinit var backend: StubBackend
    /**
     * Shared by every test; typeSetting() supplies the screen's setting-mode type.
     */
    private val intent = Intent().putExtra("type", NewPersonalRecommendSettingActivity.typeSetting())

    @Before
    fun setUp() {
        backend = startBackend(ONE_MEMBER)
        // A device has an ANDROID_ID; the click log hashes it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun savedGenderAndBirthYearComeBackOnTheNextVisit() = onBothScreens {
        val first = Robolectric.buildActivity(NewPersonalRecommendSettingActivity::class.java, intent).setup().get()
        reach(first.findViewById<View>(R.id.rl_gender_male)).performClick()
        reach(first.findViewById<EditText>(R.id.et_year_of_birth)).setText("1990")
        reach(first.findViewById<View>(R.id.bt_confirm)).performClick()
        // Finishing marks the end of the save, so the settings are read only after it.
        waitFor { first.isFinishing }
        // Choosing male stores "2" under gender_prdid, and the year is stored as typed under
        // birth.
        assertEquals("2", GlobalSettings.getString("gender_prdid"))
        assertEquals("1990", GlobalSettings.getString("birth"))

        // A second instance with the same intent must select male only and prefill "1990" from
        // what was stored.
        val second = Robolectric.buildActivity(NewPersonalRecommendSettingActivity::class.java, intent).setup().get()
        assertEquals("1990", second.findViewById<EditText>(R.id.et_year_of_birth).text.toString())
        assertTrue(second.findViewById<View>(R.id.rl_gender_male).isSelected)
        assertFalse(second.findViewById<View>(R.id.rl_gender_female).isSelected)
    }

    @Test
    fun aBirthYearOutOfRangeIsNotSaved() {
        val activity = Robolectric.buildActivity(NewPersonalRecommendSettingActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.rl_gender_female).performClick()
        // "1800" falls outside the accepted years: confirm neither finishes the screen nor writes
        // birth, which stays null.
        activity.findViewById<EditText>(R.id.et_year_of_birth).setText("1800")
        activity.findViewById<View>(R.id.bt_confirm).performClick()
        assertFalse(activity.isFinishing)
        assertEquals(null, GlobalSettings.getString("birth"))
    }
}
