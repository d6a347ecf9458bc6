/*
 * Tests the filter, sort, area, category and favourite mall screens under Robolectric: each test
 * builds a screen from an intent or from seeded local tables, clicks rows and an apply button,
 * then checks the result intent or what GlobalSettings saved. Shops and shop groups are seeded
 * directly through their DB helpers, while area, category and filter lists come from startLists,
 * which serves the sample data file from a StubBackend and runs MainDataLoader until it reports
 * everything loaded. The backend field is set only by startLists, and the After method stops it
 * when a test started one. Shared state such as the CommonDataManager singleton is cleared by hand
 * where an earlier test could leave it filled.
 */
package com.calsaren.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.bean.FilterListVo
import com.calsaren.bean.OutletMoreVo
import com.calsaren.database.helper.AreaDatabaseHelper
import com.calsaren.database.helper.ShopDbHelper
import com.calsaren.database.helper.ShopGroupDbHelper
import com.calsaren.global.GlobalSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FilterScreens2Test {
    /**
     * A getter, so every use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Writes the code, then the name, and rewinds to position 0, so the Parcel constructor reads
     * them back in that order.
     */
    private fun outletFilter(code: String, name: String): OutletMoreVo.OutletMoreFilter {
        val p = android.os.Parcel.obtain()
        p.writeString(code); p.writeString(name); p.setDataPosition(0)
        return OutletMoreVo.OutletMoreFilter(p)
    }

    @Test
    fun outletSortChosenComesBackToTheCaller() {
        val intent = Intent(app, OutletFilterSortActivity::class.java)
            .putParcelableArrayListExtra("param_filter_list", arrayListOf(outletFilter("1", "인기순"), outletFilter("2", "신상품순")))
            .putExtra("param_filter_selected_fd_code", "1")
        val activity = Robolectric.buildActivity(OutletFilterSortActivity::class.java, intent).setup().get()
        val list = activity.findViewById<ListView>(R.id.lv_sort)
        // Clicking row 1 picks "신상품순", whose code "2" must come back as filter_code while "1" was
        // the preselected code.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1L)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("2", shadowOf(activity).resultIntent.getStringExtra("filter_code"))
    }

    /**
     * Collects every Button under v, depth first, so a shop can be found by its label wherever the
     * container nests it.
     */
    private fun buttons(v: View): List<Button> = when (v) {
        is Button -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun shopLeftOutOnTheShopFilterIsSaved() {
        // Filter is an inner class, so each one is made from a FilterList instance.
        val list = FilterListVo().FilterList()
        fun filter(sid: String?, name: String?, group: String) = list.Filter().apply {
            this.sid = sid; this.name = name; shop_group_code = group; shop_group_name = "종합몰"
        }
        ShopDbHelper.replaceShops(app, listOf(filter("s1", "가게", "G1"), filter("s2", "나라", "G1")))
        ShopGroupDbHelper.replaceShopGroups(app, listOf(filter(null, null, "G1")))
        // commit writes synchronously, so the flag is set before the activity reads it.
        GlobalSettings.getPreferences().edit().putBoolean("shopGroupFilterEnabled", true).commit()

        val activity = Robolectric.buildActivity(FilterShopActivity::class.java).setup().get()
        // Runs work posted to the main looper, after which the shop buttons are looked up in the
        // container.
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping "가게" leaves shop s1 out, so after apply the saved deselected sids are exactly
        // "s1".
        buttons(activity.findViewById(R.id.ll_scroll_container)).first { it.text == "가게" }.performClick()
        activity.findViewById<View>(R.id.bt_apply).performClick()

        assertTrue(activity.isFinishing)
        assertEquals("s1", GlobalSettings.getShopFilterDeselectedSids())
    }

    @Test
    fun areaPickedFromTheServersAreasIsSavedForTheFilterKey() {
        startLists()
        // The helper inserts on its own thread.
        waitFor { AreaDatabaseHelper.getAreaList(app).size == 5 }

        val intent = Intent(app, FilterAreaSelectActivity::class.java).putExtra("cid", "100")
        val activity = Robolectric.buildActivity(FilterAreaSelectActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_main)
        // Measuring and laying out makes the RecyclerView bind its rows; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("강남구", row.findViewById<TextView>(R.id.tv_filter_sub_2).text.toString())
        row.findViewById<TextView>(R.id.tv_filter_sub_2).performClick()
        activity.findViewById<View>(R.id.btn_ok).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Picking 강남구 saves its id "A11" and filter type 1 under the key "100" sent as cid.
        assertEquals("A11", GlobalSettings.getAreaIds("100"))
        assertEquals(1, GlobalSettings.getAreaFilterType("100"))
    }

    @Test
    fun cancelInTheAreaPickerClearsThePickedAreasAndOkThenSavesAllAreas() {
        startLists()
        waitFor { AreaDatabaseHelper.getAreaList(app).size == 5 }
        val intent = Intent(app, FilterAreaSelectActivity::class.java).putExtra("cid", "100")
        val activity = Robolectric.buildActivity(FilterAreaSelectActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        sizedOnBothScreens(root) { activity.findViewById(R.id.rl_cancel) }
        val list = activity.findViewById<RecyclerView>(R.id.rv_main)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_filter_sub_2).performClick()
        // Picking an area marks the cancel row selected; clicking it clears that without closing
        // the screen.
        assertTrue(activity.findViewById<View>(R.id.rl_cancel).isSelected)
        activity.findViewById<View>(R.id.rl_cancel).performClick()
        assertFalse(activity.findViewById<View>(R.id.rl_cancel).isSelected)
        assertFalse(activity.isFinishing)
        activity.findViewById<View>(R.id.btn_ok).performClick()
        // With nothing picked, OK saves the name "모든 지역" and an empty id list.
        assertEquals("모든 지역", GlobalSettings.getAreaName("100"))
        assertEquals("", GlobalSettings.getAreaIds("100"))
    }

    /**
     * Null unless startLists ran in this test.
     */
    private var backend: stubserver.StubBackend? = null

    @org.junit.After
    fun stopBackend() { backend?.stop() }

    /** The start's lists (MainDataLoader) from the stand-in with its sample data. */
    private fun startLists() {
        backend = startBackend(java.io.File(stubserver.StubBackend.SAMPLE_DATA).readText())
        // The loader is given a bare Activity built for this purpose alone.
        val loader = com.calsaren.network.MainDataLoader(Robolectric.buildActivity(Activity::class.java).setup().get())
        loader.requestAll()
        waitFor { loader.isAllLoaded }
    }

    @Test
    fun searchCategoryPickedFromTheFilterEditorIsNamedThere() {
        startLists()
        // The result's category counts, as the server counts them (no names).
        val counts = arrayListOf(com.calsaren.bean.CategoryCountVo.Category("1001", 2, null, 0), com.calsaren.bean.CategoryCountVo.Category("1002", 1, null, 0))
        val editor = Robolectric.buildActivity(FilterAllActivity::class.java, Intent(app, FilterAllActivity::class.java)
            .putIntegerArrayListExtra("filter_list", arrayListOf(256)).putExtra("is_search_result", true)
            .putParcelableArrayListExtra("category_count_list", counts)).setup().get()
        editor.findViewById<View>(R.id.layout_category).performClick()
        val open = shadowOf(editor).nextStartedActivity
        val picker = Robolectric.buildActivity(FilterSearchCategoryActivity::class.java, open).setup().get()
        val list = picker.findViewById<ListView>(R.id.list)
        assertEquals(listOf("여성의류", "남성의류"), (0 until list.adapter.count).map { (list.adapter.getItem(it) as com.calsaren.bean.CategoryCountVo.Category).cname })
        list.adapter.getView(0, null, list).performClick()
        picker.findViewById<View>(R.id.btn_apply).performClick()
        // Feeds the picker's result intent back to the editor as a RESULT_OK result of the intent
        // it started.
        shadowOf(editor).receiveResult(open, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals("여성의류", editor.findViewById<TextView>(R.id.tv_category_value).text.toString())
    }

    @Test
    fun searchCategoryPickerOpenedWithoutCountsResetsAndOpens() {
        val editor = Robolectric.buildActivity(FilterAllActivity::class.java, Intent(app, FilterAllActivity::class.java)
            .putIntegerArrayListExtra("filter_list", arrayListOf(256)).putExtra("is_search_result", true)).setup().get()
        editor.findViewById<View>(R.id.layout_category).performClick()
        val open = shadowOf(editor).nextStartedActivity
        // No category table yet: the reset still answers, with no category.
        val picker = Robolectric.buildActivity(FilterSearchCategoryActivity::class.java, open).setup().get()
        picker.findViewById<View>(R.id.btn_refresh).performClick()
        // With no category table the reset still returns a result, with an empty selected_cid.
        assertEquals("", shadowOf(picker).resultIntent.getStringExtra("selected_cid"))
        // With the start's categories, the picker opens on an empty list.
        startLists()
        // Rebuilt from the same intent, which carries no counts, so even with categories loaded
        // the list has no rows.
        val filled = Robolectric.buildActivity(FilterSearchCategoryActivity::class.java, open).setup().get()
        assertEquals(0, filled.findViewById<ListView>(R.id.list).adapter.count)
    }

    @Test
    fun theStartsFilterListsFillTheBabyAgeTravelDateAndRadiusPickers() {
        // A fresh start: no radius list read yet (earlier tests' stays in the shared manager).
        com.calsaren.util.CommonDataManager.getInstance().getDistanceRadii(app)?.clear()
        startLists()
        // The pickers that the filter rows open (FilterMoreFragment's 16, 1 and 4096) show the server's lists 6, 7 and 8.
        val ages = Robolectric.buildActivity(FilterBabeAgeActivity::class.java).setup().get().findViewById<ListView>(R.id.lv_baby_age)
        // The list's own "any age" entry, then the server's.
        assertEquals(listOf("연령 무관", "0~6개월", "7~12개월", "13~24개월"), (0 until ages.adapter.count).map { (ages.adapter.getItem(it) as com.calsaren.bean.BabyAge).name })
        val radii = Robolectric.buildActivity(FilterRadiusActivity::class.java).setup().get().findViewById<ListView>(R.id.lv_radius)
        assertEquals(listOf("500m", "1Km", "5Km", "10Km"), (0 until radii.adapter.count).map { (radii.adapter.getItem(it) as com.calsaren.bean.DistanceRadius).name })
        val date = Robolectric.buildActivity(FilterTravelDateActivity::class.java).setup().get().findViewById<android.widget.DatePicker>(R.id.dp_filter_travel_date)
        val day = java.text.SimpleDateFormat("yyyyMMdd")
        // Both bounds are compared as yyyyMMdd strings in the default time zone, so the time of
        // day does not matter.
        assertEquals("20261201" to "20271130", day.format(java.util.Date(date.minDate)) to day.format(java.util.Date(date.maxDate)))
    }

    @Test
    fun shopTickedOnTheFavouriteMallsScreenIsSaved() {
        val list = FilterListVo().FilterList()
        ShopDbHelper.replaceShops(app, listOf(list.Filter().apply { sid = "s1"; name = "가게"; shop_group_code = "G1" }))
        val activity = Robolectric.buildActivity(InterestedShoppingMallActivity::class.java).setup().get()
        val rows = activity.findViewById<RecyclerView>(R.id.recycler_view)
        rows.measure(0, 0); rows.layout(0, 0, 480, 800)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        val name = row.findViewById<TextView>(R.id.tv_shop_name).text.toString()
        // Ticking the only row, then saving, must return RESULT_OK and put that row's shop name
        // into the saved JSON.
        row.performClick()
        activity.findViewById<View>(R.id.rl_save).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(GlobalSettings.getSearchShopCateJson().contains(name))
    }

    // A shop name searched with a space typed after it, as a keyboard leaves it, finds that shop.
    @Test
    fun favouriteMallsSearchFindsTheShopWhenASpaceFollowsItsName() {
        val list = FilterListVo().FilterList()
        ShopDbHelper.replaceShops(app, listOf(list.Filter().apply { sid = "s1"; name = "가게"; shop_group_code = "G1" },
            list.Filter().apply { sid = "s2"; name = "마켓"; shop_group_code = "G1" }))
        val activity = Robolectric.buildActivity(InterestedShoppingMallActivity::class.java).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.recycler_view).adapter as com.calsaren.adapter.InterestedShopAdapter
        // Reads the shop names from the adapter's current rows each time, so polling sees the
        // filtered result.
        val shops = { adapter.items.orEmpty().filterIsInstance<com.calsaren.bean.InterestedShopRow>().map { it.shopData?.shopName } }
        // The trailing space is typed on purpose, and the search is started through the IME search
        // action.
        activity.findViewById<android.widget.EditText>(R.id.et_search).apply { setText("마켓 ") }.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        // Waits until 가게 drops out, then only 마켓 may remain.
        waitFor { "가게" !in shops() }
        assertEquals(listOf("마켓"), shops())
    }
}
