/*
 * Drives the travel-date and sort filter screens under Robolectric and checks what each screen
 * hands back: the result code, the result intent's extras and the values left in GlobalSettings.
 * The travel-date tests keep a departure range in GlobalSettings before the activity is built,
 * because the screen reads that range during setup. The sort tests seed CommonDataManager's top
 * categories and pass the sort type in the launching intent, then click a row of the list. Every
 * assertion reads state shared through GlobalSettings after the click, so the seeding has to
 * happen before setup.
 */
package com.calsaren.activity

import android.app.Activity
import android.os.Looper
import android.content.Intent
import android.view.View
import android.widget.ListView
import com.CalsaRen.R
import com.calsaren.bean.SortVo
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CommonDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class FilterScreensTest {
    /**
     * Dates are kept as eight-digit yyyyMMdd strings. The same pattern formats the kept range and
     * the expected travel date, so today compares equal at any time of day.
     */
    private val fmt = SimpleDateFormat("yyyyMMdd")
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000), used to move the current time by whole days.
     */
    private val day = 86_400_000L

    /**
     * Keeps a departure range from startOffsetDays to endOffsetDays, relative to now, and opens
     * the travel-date screen on it. For example, openTravelDate(-1, 1) keeps yesterday to
     * tomorrow, so today falls inside the range.
     */
    private fun openTravelDate(startOffsetDays: Int, endOffsetDays: Int): Activity {
        val now = System.currentTimeMillis()
        // The range as MainDataLoader keeps it from the filter list.
        GlobalSettings.setDepartureStartDate(fmt.format(Date(now + startOffsetDays * day)))
        // startOffsetDays * day multiplies an Int by a Long, so the product is a Long and cannot
        // overflow for any offset in days.
        GlobalSettings.setDepartureEndDate(fmt.format(Date(now + endOffsetDays * day)))
        val activity = Robolectric.buildActivity(FilterTravelDateActivity::class.java).setup().get()
        // Runs the tasks queued on the main looper, so any work the screen posted during setup is
        // done before the test clicks.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun travelDateChosenComesBackToTheCaller() {
        val activity = openTravelDate(-1, 1)
        // Confirms without picking a day. The assertions below expect today's date to be the
        // choice.
        activity.findViewById<View>(R.id.btn_confirm).performClick()

        val today = fmt.format(Date())
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The chosen day comes back as the "date" extra and is also saved as the travel date, so a
        // caller reading either one sees it.
        assertEquals(today, shadowOf(activity).resultIntent.getStringExtra("date"))
        assertEquals(today, GlobalSettings.getTravelDate())
    }

    @Test
    fun travelDateTakesTodayWhenNoStartDateIsKept() {
        // With an empty kept start date, the screen must still settle on today as the chosen day.
        GlobalSettings.setDepartureStartDate("")
        GlobalSettings.setDepartureEndDate(fmt.format(Date(System.currentTimeMillis() + day)))
        val activity = Robolectric.buildActivity(FilterTravelDateActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btn_confirm).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(fmt.format(Date()), GlobalSettings.getTravelDate())
    }

    @Test
    fun travelDateResetClearsTheSavedDate() {
        // A date is saved before the screen opens, so the test shows that reset clears an existing
        // value rather than finding it already empty.
        GlobalSettings.setTravelDate("20200101")
        val activity = openTravelDate(-1, 1)
        activity.findViewById<View>(R.id.btn_reset).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("", GlobalSettings.getTravelDate())
    }

    /**
     * Opens the sort screen with sortType and the preselected code "1", then clicks the row at
     * position. As seeded below, row 0 carries code "1" and row 1 carries code "2".
     */
    private fun chooseSort(sortType: Int, position: Int): Activity {
        // Nothing is saved yet: the screen opens on its first visit.
        CommonDataManager.getInstance().setTopCategories(arrayListOf(SortVo.SortDataDB("1", "추천순"), SortVo.SortDataDB("2", "낮은가격순")))
        val intent = Intent(RuntimeEnvironment.getApplication(), FilterSortActivity::class.java)
            .putExtra("param_sort_type", sortType).putExtra("param_select_sort_type", "1")
        val activity = Robolectric.buildActivity(FilterSortActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<ListView>(R.id.lv_sort)
        // performItemClick needs a row view, so the adapter builds the view for that position
        // directly. The click goes through the list's item-click listener without the row ever
        // being laid out.
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        return activity
    }

    @Test
    fun sortChosenForSearchComesBackInTheResult() {
        // Sort type 3 returns the picked code "2" in the result and leaves the saved default sort
        // code empty.
        val activity = chooseSort(3, 1)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("2", shadowOf(activity).resultIntent.getStringExtra("param_select_sort_type"))
        assertEquals("", GlobalSettings.sortDefaultCode)
    }

    @Test
    fun defaultSortChosenIsSavedAndTheResultCarriesNoData() {
        // Sort type 0 saves the pick as the default sort code and name instead, and sets RESULT_OK
        // with no result intent.
        val activity = chooseSort(0, 1)

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertNull(shadowOf(activity).resultIntent)
        assertEquals("2", GlobalSettings.sortDefaultCode)
        assertEquals("낮은가격순", GlobalSettings.sortDefaultName)
    }
}
