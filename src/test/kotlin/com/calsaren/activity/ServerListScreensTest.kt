/*
 * Drives the parcel-tracking, shopping-option and filter screens under Robolectric against a
 * StubBackend loaded from the sample data file, and checks that what they list matches that data.
 * Each test builds its activity with setup(), then polls or idles the main looper until
 * asynchronous loads land, taps rows and buttons, and reads the outcome back from the adapter or
 * from GlobalSettings. The two filter-screen tests first run MainDataLoader so that the filter
 * lists and the price table are stored before the screen reads them. The last test skips the
 * loader and writes the price table directly.
 */
package com.calsaren.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.DeliveryTrackingAdapter
import com.calsaren.bean.DeliveryInfoVo
import com.calsaren.database.helper.PriceDatabaseHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.network.MainDataLoader
import com.calsaren.view.SelectSeekbar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.StubBackend
import java.io.File

/** Screens that list what the server's lists give: parcel companies, shopping options and price ranges (sample data). */
@RunWith(RobolectricTestRunner::class)
class ServerListScreensTest {
    /**
     * A field initialiser, so JUnit's fresh instance for each test gives every test its own
     * backend; stop() shuts it down after the test.
     */
    private val backend = startBackend(File(StubBackend.SAMPLE_DATA).readText())

    @After
    fun stop() = backend.stop()

    /** The splash's loader stores the filter lists (the prices are written on a thread of their own). */
    private fun loadFilterLists() {
        // The loader needs a host activity, and a plain Activity built and set up by Robolectric
        // serves for that.
        val loader = MainDataLoader(Robolectric.buildActivity(Activity::class.java).setup().get())
        loader.requestAll()
        // isAllLoaded alone is not waited on, because the prices are written separately, so this
        // also polls the price table until it holds the five rows the seekbar test expects.
        waitFor { loader.isAllLoaded && PriceDatabaseHelper.getAllData(RuntimeEnvironment.getApplication()).size == 5 }
    }

    @Test
    fun deliveryTrackingListsTheParcelCompaniesAndTracksTheChosenCompanysParcel() {
        // The tracking key, as the splash stores it.
        GlobalSettings.setDeliveryTrackingAppKey("app-key")
        // setup() takes the activity through create, start and resume, so the RecyclerView and its
        // adapter exist by the time they are read.
        val activity = Robolectric.buildActivity(DeliveryTrackingActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_main)
        val adapter = list.adapter as DeliveryTrackingAdapter
        waitFor { adapter.itemCount > 0 }
        // A RecyclerView makes no view holders until it is measured and laid out: the width is
        // exactly 1080 px, the height spec 0 is UNSPECIFIED, and the 5000 px layout leaves room
        // for the first rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1080, 5000)
        // Position 0 is the input row with the company picker, waybill field and buttons; the !!
        // fails the test if that row was not laid out.
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<View>(R.id.tv_delivery_code).performClick()
        val picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("우체국택배", "CJ대한통운", "한진택배"), picker.items.map { it.toString() })

        // Picks the second company (index 1) before a number is entered.
        picker.clickOnItem(1)
        // The clear button shows once a number is typed and empties the field.
        row.findViewById<EditText>(R.id.edit_waybill_number).setText("999")
        val root = activity.window.decorView
        // A lambda rather than a saved view, because each relayout may rebind or replace the
        // holder at position 0, so the row is looked up again every time.
        val input = { list.findViewHolderForAdapterPosition(0)!!.itemView }
        // sizedOnBothScreens lays the root out at the device size and at 1080x1920, twice each,
        // and asserts that the clear button is shown with a size on both.
        sizedOnBothScreens(root) { input().findViewById(R.id.rl_search_clear) }
        input().findViewById<View>(R.id.rl_search_clear).performClick()
        assertEquals("", input().findViewById<EditText>(R.id.edit_waybill_number).text.toString())
        input().findViewById<EditText>(R.id.edit_waybill_number).setText("123456789012")
        sizedOnBothScreens(root) { input().findViewById(R.id.rl_search) }
        input().findViewById<View>(R.id.rl_search).performClick()
        // Tracking steps arrive as TrackingDetails items in the adapter once the backend replies.
        waitFor { adapter.items!!.any { it is DeliveryInfoVo.TrackingDetails } }
        // Exactly one tracking step is expected, so the list of kinds has a single entry.
        assertEquals(listOf("배달완료"), adapter.items!!.filterIsInstance<DeliveryInfoVo.TrackingDetails>().map { it.kind })

        // The searched parcel is in the history row, whose delete button clears it.
        assertTrue(adapter.items!!.any { it is com.calsaren.bean.DeliveryHistory })
        // Read at position 0 after the search rebuilt the items, again through a lambda so each
        // relayout sees the current holder.
        val history = { list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_delete) }
        sizedOnBothScreens(root, history)
        history().performClick()
        assertFalse(adapter.items!!.any { it is com.calsaren.bean.DeliveryHistory })
    }

    @Test
    fun shoppingOptionScreenShowsTheServersOptionsAndPricesAndSavesTheChoice() {
        loadFilterLists()
        val activity = Robolectric.buildActivity(FilterShoppingOptionActivity::class.java).setup().get()
        // Runs the main-thread work posted during setup, so the option list and seekbar are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        val options = activity.findViewById<ListView>(R.id.lv_shopping_option)
        assertEquals(listOf("전체", "무료배송", "해외직구 제외"), (0 until options.adapter.count).map {
            (options.adapter.getItem(it) as com.calsaren.bean.SortVo.SortDataDB).fd_name })
        assertEquals(listOf("1만원 이하", "1만~5만원", "5만~10만원", "10만원 이상", "제한없음"), activity.findViewById<SelectSeekbar>(R.id.select_seekbar).stringArray)

        // Clicks the second option (index 1); applying is expected to store "2" as the shopping
        // option and "-1" as the price code.
        shadowOf(options).performItemClick(1)
        activity.findViewById<View>(R.id.btn_apply).performClick()
        assertEquals("2", GlobalSettings.shoppingOption)
        assertEquals("-1", GlobalSettings.priceCode)
    }

    @Test
    fun filterEditorOffersTheServersPriceRangesAndSavesTheOneTapped() {
        loadFilterLists()
        // A single filter_list entry, the same one the last test passes, to reach the price rows.
        val intent = Intent(RuntimeEnvironment.getApplication(), FilterAllActivity::class.java)
            .putIntegerArrayListExtra("filter_list", arrayListOf(1048576))
        val activity = Robolectric.buildActivity(FilterAllActivity::class.java, intent).setup().get()
        val rows = activity.findViewById<ViewGroup>(R.id.layout_price_condition_value)
        // Each row child may hold a left and a right RadioButton; mapNotNull skips a missing one,
        // and the filter keeps only buttons that carry a tag.
        val buttons = (0 until rows.childCount).flatMap { r ->
            listOf(R.id.check_left, R.id.check_right).mapNotNull { rows.getChildAt(r).findViewById<RadioButton>(it) }
        }.filter { it.tag != null }
        // The stored "제한없음" entry is expected to appear as "전체", with "직접 입력" appended at the end.
        assertEquals(listOf("1만원 이하", "1만~5만원", "5만~10만원", "10만원 이상", "전체", "직접 입력"), buttons.map { it.text.toString() })
        // With no price saved, "전체" is the checked button; single() fails if none or several are
        // checked.
        assertEquals("전체", buttons.single { it.isChecked }.text.toString())

        // buttons[1] is "1만~5만원", and the price code saved on apply is expected to be "2".
        buttons[1].performClick()
        activity.findViewById<View>(R.id.btn_apply).performClick()
        assertEquals("2", GlobalSettings.getPriceCode())
    }

    @Test
    fun filterEditorOpensOnAnEmptyOrTwoRowPriceTable() {
        val app = RuntimeEnvironment.getApplication()
        val two = listOf("1" to "1만원 이하", "-1" to "제한없음").map { (c, n) -> com.calsaren.bean.Price().apply { code = c; name = n } }
        // Each pair is a price table and the button texts expected from it: an empty table still
        // gives "직접 입력", and the two-row table gives its range, "전체" for the "-1" row, then "직접
        // 입력".
        for ((table, shown) in listOf(emptyList<com.calsaren.bean.Price>() to listOf("직접 입력"), two to listOf("1만원 이하", "전체", "직접 입력"))) {
            // Replaces the price database directly, with no loader involved; the editor built next
            // reads from it.
            PriceDatabaseHelper.replaceAll(app, table)
            val intent = Intent(app, FilterAllActivity::class.java).putIntegerArrayListExtra("filter_list", arrayListOf(1048576))
            val rows = Robolectric.buildActivity(FilterAllActivity::class.java, intent).setup().get().findViewById<ViewGroup>(R.id.layout_price_condition_value)
            assertEquals(shown, (0 until rows.childCount).flatMap { r ->
                listOf(R.id.check_left, R.id.check_right).mapNotNull { rows.getChildAt(r).findViewById<RadioButton>(it) } }.filter { it.tag != null }.map { it.text.toString() })
        }
    }
}
