package com.calsaren.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import com.CalsaRen.R
import com.calsaren.global.GlobalSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class FilterScreensTest {
    private val fmt = SimpleDateFormat("yyyyMMdd")
    private val day = 86_400_000L

    private fun openTravelDate(startOffsetDays: Int, endOffsetDays: Int): Activity {
        val now = System.currentTimeMillis()
        GlobalSettings.setTravelStartDate(fmt.format(Date(now + startOffsetDays * day)))
        GlobalSettings.getPreferences().edit().putString("travelEndDate", fmt.format(Date(now + endOffsetDays * day))).commit()
        val activity = Robolectric.buildActivity(FilterTravelDateActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun travelDateChosenComesBackToTheCaller() {
        val activity = openTravelDate(-1, 1)
        activity.findViewById<View>(R.id.btn_confirm).performClick()

        val today = fmt.format(Date())
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(today, shadowOf(activity).resultIntent.getStringExtra("date"))
        assertEquals(today, GlobalSettings.getTravelDate())
    }

    @Test
    fun travelDateResetClearsTheSavedDate() {
        GlobalSettings.setTravelDate("20200101")
        val activity = openTravelDate(-1, 1)
        activity.findViewById<View>(R.id.btn_reset).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("", GlobalSettings.getTravelDate())
    }
}
