/*
 * Before each test, the lookup tables that the filter pickers read are seeded: baby ages, radii,
 * categories, shops and areas. The tests then open each picker, make a choice, apply it, and read
 * the hub back as a title-to-value map. Pickers and hub share their state only through
 * GlobalSettings and these tables, so pickAll has to run before hub reads the rows. open idles the
 * main looper after setup so posted work is done before any assertion. radiusOn reopens the radius
 * picker to see which row it marks.
 */
package com.calsaren.activity

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.bean.BabyAge
import com.calsaren.bean.DistanceRadius
import com.calsaren.bean.FilterListVo
import com.calsaren.bean.OneDepthLocal
import com.calsaren.bean.TwoDepthLocal
import com.calsaren.database.DatabaseContract
import com.calsaren.database.helper.AreaDatabaseHelper
import com.calsaren.database.helper.BabyAgeDatabaseHelper
import com.calsaren.database.helper.DistanceHelper
import com.calsaren.database.helper.ShopDbHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CommonDataManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

/** The filter pickers and the filter hub (FilterMoreActivity) that lists and resets their choices. */
@RunWith(RobolectricTestRunner::class)
class PickedFiltersTest {
    /**
     * Read afresh on every use rather than held across tests.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun lists() {
        // Position 1 of the age list is this age, 0~6개월, as the hub's 연령 row later shows.
        BabyAgeDatabaseHelper.saveBabyAges(app, listOf(BabyAge("B1", "0~6개월", 0)))
        DistanceHelper.saveDistanceRadii(app, listOf(DistanceRadius("1000", "1Km", 0), DistanceRadius("3000", "3Km", 1)))
        // Two categories: the top one "1" with no second depth, and "1001" below it.
        for ((cid, two) in listOf("1" to null, "1001" to "1001")) app.contentResolver.insert(DatabaseContract.CategoryTable.contentUri,
            ContentValues().apply { put("category_cid", cid); put("category_name", cid); put("category_one_depth", "1"); put("category_two_depth", two) })
        // Clears the app-wide category cache so the rows just inserted are the ones read.
        CommonDataManager.getInstance().setCategoryDbList(null)
        // Two shops, s1 "가게" and s2 "나라", both in group G1.
        ShopDbHelper.replaceShops(app, listOf("s1" to "가게", "s2" to "나라").map { (id, n) -> FilterListVo().FilterList().Filter().apply { sid = id; name = n; shop_group_code = "G1" } })
        AreaDatabaseHelper.saveAreas(app, listOf(OneDepthLocal().apply {
            aid = "A1"; aname = "서울"; area_list = mutableListOf(TwoDepthLocal().apply { aid = "A11"; aname = "강남" })
        }))
        // The helpers insert on threads of their own.
        waitFor { BabyAgeDatabaseHelper.getBabyAges(app).size == 2 && DistanceHelper.getDistanceRadii(app).size == 2 && AreaDatabaseHelper.getAreaList(app).size == 2 }
    }

    /** The category list is cached app-wide; the next test reads its own. */
    @After
    fun forgetCategories() = CommonDataManager.getInstance().setCategoryDbList(null)

    /**
     * setClass lets callers pass a bare intent with extras only.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Builds the row through the adapter and calls performItemClick, so the list's item listener
     * runs as it would for a tap.
     */
    private fun pick(list: ListView, position: Int) = list.performItemClick(list.adapter.getView(position, null, list), position, 0L)

    /** Taps the button of that text, shown or folded away. */
    private fun Activity.tap(text: String, v: View = window.decorView): Boolean =
        if (v is Button && v.text == text) v.performClick() else v is ViewGroup && (0 until v.childCount).any { tap(text, v.getChildAt(it)) }

    /** The button of that text, shown or folded away. */
    private fun Activity.button(text: String, v: View = window.decorView): Button? =
        if (v is Button && v.text == text) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { button(text, g.getChildAt(it)) } }

    private fun pickAll() {
        // The age picker takes row 1 and applies; the radius picker takes row 1, 3Km, with no
        // apply button.
        open(FilterBabeAgeActivity::class.java).apply { pick(findViewById(R.id.lv_baby_age), 1); findViewById<View>(R.id.btn_apply).performClick() }
        pick(open(FilterRadiusActivity::class.java).findViewById(R.id.lv_radius), 1)
        open(FilterCategoryActivity::class.java).apply {
            // The category is chosen through onCategorySelected with the entry found by path
            // "1001", not by a tap in a list.
            onCategorySelected(CommonDataManager.getInstance().findCategoryByPath(app, "1001"))
            findViewById<View>(R.id.btn_apply).performClick()
        }
        open(FilterShopActivity::class.java).apply { tap("가게"); findViewById<View>(R.id.btn_apply).performClick() }
        // The travel range as MainDataLoader keeps it from the filter list; the date screen offers today.
        GlobalSettings.setDepartureStartDate("20200101")
        GlobalSettings.setDepartureEndDate("29991231")
        // Confirms the date screen as it opens, with no date changed.
        open(FilterTravelDateActivity::class.java).findViewById<View>(R.id.btn_confirm).performClick()
        open(FilterAreaActivity::class.java, Intent().putExtra("cid", "100")).apply {
            tap("강남"); findViewById<View>(R.id.btn_apply).performClick()
        }
    }

    /** The hub as a list screen opens it (the first two type codes are not rows): each row's title and value. */
    private fun hub(types: ArrayList<Int> = arrayListOf(0, 0, 1, 16, 4096, 256, 16777216, 65536)): Pair<Activity, Map<String, String>> {
        // A row's value is "" unless tv_value is visible, so the radius row carries its choice in
        // the title, for example "동네 거리 3Km".
        val hub = open(FilterMoreActivity::class.java, Intent().putExtra("param_more_cid", "100")
            .putIntegerArrayListExtra("param_more_type", types))
        val list = hub.findViewById<ListView>(R.id.lv_more)
        // Rows are keyed by title; associate keeps the last row when two titles are equal.
        return hub to (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }.associate { row ->
            val value = row.findViewById<TextView>(R.id.tv_value)
            row.findViewById<TextView>(R.id.tv_name).text.toString() to if (value.visibility == View.VISIBLE) value.text.toString() else ""
        }
    }

    /** The radius picker's row whose radio is on. */
    private fun radiusOn(): Int {
        val list = open(FilterRadiusActivity::class.java).findViewById<ListView>(R.id.lv_radius)
        // single fails unless exactly one row shows the on radio drawable.
        return (0 until list.adapter.count).single {
            val radio = list.adapter.getView(it, null, list).findViewById<ImageView>(R.id.iv_radio)
            shadowOf(radio.drawable).createdFromResId == R.drawable.but_radio_gray_on
        }
    }

    @Test
    fun hubRowsShowWhatEachPickerChose() {
        pickAll()
        // The travel row shows today's date in the yy.MM.dd pattern.
        val today = SimpleDateFormat("yy.MM.dd").format(Date())
        assertEquals(mapOf("여행" to today, "연령" to "0~6개월", "동네 거리 3Km" to "", "전체 카테고리" to "1001", "쇼핑몰" to "전체", "지역" to "강남"), hub().second)
        assertEquals(1, radiusOn())
    }

    /** An area button's text is dark on its grey face and white once it is picked. */
    @Test
    fun areaButtonTextFollowsItsPick() {
        val button = open(FilterAreaActivity::class.java, Intent().putExtra("cid", "100")).button("강남")!!
        // Dark grey 0xFF333333 before the pick, white after it.
        assertEquals(0xFF333333.toInt(), button.currentTextColor)
        button.performClick()
        assertEquals(0xFFFFFFFF.toInt(), button.currentTextColor)
    }

    @Test
    fun optionRowShowsNoPriceForACodeThePriceTableNoLongerHolds() {
        // Price code "7" with an empty sort code gives the option row an empty value.
        GlobalSettings.setPriceCode("7")
        GlobalSettings.setSortCode("")
        assertEquals(mapOf("옵션" to ""), hub(arrayListOf(0, 0, 1048576)).second)
    }

    @Test
    fun hubResetClearsThePicks() {
        pickAll()
        // The reset is triggered from a freshly opened hub, and the rows are read again from
        // another hub.
        hub().first.findViewById<View>(R.id.tv_initialize).performClick()

        // The reset puts the radius back to 5Km at the first row and the area to all areas; the category stays.
        assertEquals(mapOf("여행" to "", "연령" to "", "동네 거리 5Km" to "", "전체 카테고리" to "1001", "쇼핑몰" to "", "지역" to "모든 지역"), hub().second)
        // Row 0 is now the one marked on.
        assertEquals(0, radiusOn())
        val ages = open(FilterBabeAgeActivity::class.java).findViewById<ListView>(R.id.lv_baby_age)
        // After the reset, the age picker's row 0 is selected and the saved age at row 1 is not.
        assertEquals(listOf(true, false), (0..1).map { ages.adapter.getView(it, null, ages).findViewById<TextView>(R.id.tv_baby_age).isSelected })
    }
}
