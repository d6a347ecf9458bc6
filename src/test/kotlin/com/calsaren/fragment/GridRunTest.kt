package com.calsaren.fragment

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.activity.FilterAreaSelectActivity
import com.calsaren.activity.FilterBabeAgeActivity
import com.calsaren.activity.FilterShopActivity
import com.calsaren.activity.FilterSortActivity
import com.calsaren.activity.FilterTravelDateActivity
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.activity.Top100ShopSelectActivity
import com.calsaren.activity.rowView
import com.calsaren.activity.drawnInside
import com.calsaren.activity.drawnRect
import com.calsaren.activity.sizedOnBothScreens
import com.calsaren.activity.layOut
import com.calsaren.activity.likeTwoCellsWhereDrawn
import com.calsaren.activity.cellLikesWhereDrawn
import com.calsaren.activity.shownRow
import com.calsaren.activity.startBackend
import com.calsaren.activity.tap
import com.calsaren.activity.tapWhereDrawn
import com.calsaren.activity.waitFor
import com.calsaren.adapter.HotdealTop50Adapter
import com.calsaren.adapter.MainTabPagerAdapter
import com.calsaren.adapter.Top100Adapter
import com.calsaren.bean.BabyAge
import com.calsaren.bean.GridRow
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SortVo
import com.calsaren.bean.TMembersVo
import com.calsaren.database.helper.AreaDatabaseHelper
import com.calsaren.database.helper.BabyAgeDatabaseHelper
import com.calsaren.database.helper.CategoryHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.network.MainDataLoader
import com.calsaren.util.CommonDataManager
import com.calsaren.util.GsonUtil
import com.calsaren.util.JjimManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubBackend
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** The main screen's deal-list, ranking and event tabs, each made as MainTabPagerAdapter makes it. */
@RunWith(RobolectricTestRunner::class)
class GridRunTest {
    private var backend: StubBackend? = null
    private lateinit var activity: FragmentActivity

    // Deal 11 is compared across shops: its row offers the options.
    private val comparedDeal = """, "field_2": {"type": "12", "option_view_yn": "Y", "text": "옵션 3개", "compare_price_count": "3"}"""

    // The first grid row's cells show a shop; the first one also every info row (free delivery, buys, rating).
    private val firstCells = listOf(""", "shop_name": "하나몰", "free_delivery_yn": "Y", "bp": "120", "point": "4.5"""", """, "shop_name": "하나몰"""")

    // 36 dresses in 101 (likes 1..36; the first 12 in the S_20 menu, dress 11 of 둘몰, dresses 2 and 12 in 강남구), a blouse (101),
    // a shirt (102, S_20 and S_95), a TV (201, S_95). S_20 filters by sort (5), area (1), shop (3) and price (9); 101 by sort, area,
    // shop, baby age (6) and travel date (7).
    private val data = """{"mdate_hhmiss": "20261214120000",
      "menus": [{"mid": "S_01", "mname": "추천", "sort": 1, "enable_yn": "Y"},
        {"mid": "S_95", "mname": "베스트", "sort": 2, "enable_yn": "Y"},
        {"mid": "S_113", "mname": "핫딜", "sort": 3, "enable_yn": "Y"},
        {"mid": "S_149", "mname": "TOP100", "sort": 4, "enable_yn": "Y"},
        {"mid": "S_151", "mname": "이벤트", "sort": 5, "enable_yn": "Y"},
        {"mid": "S_20", "mname": "모아보기", "sort": 6, "enable_yn": "Y", "filter_list": ["5", "1", "3", "9"],
         "swipe_sub_menu_list": [{"cid": "101", "cname": "여성의류"}, {"cid": "102", "cname": "남성의류"}]}],
      "categories": [{"cid": "100", "cname": "패션", "cate_list": [{"cid": "101", "cname": "여성의류", "filter_list": [5, 1, 3, 6, 7], "display_type": 2, "cate_list": []},
          {"cid": "102", "cname": "남성의류", "cate_list": []}]},
        {"cid": "200", "cname": "가전", "cate_list": [{"cid": "201", "cname": "TV", "cate_list": []}]}],
      "members": [{"mid": "shopper1", "encoded_mid": "c2hvcHBlcjE=", "token_authkey": "tk-1", "likes": []}],
      "shops": [{"sid": "11", "sname": "하나몰"}, {"sid": "12", "sname": "둘몰"}, {"sid": "13", "sname": "세모쇼핑"}],
      "sorts": [{"fd_code": "1", "fd_name": "추천순"}, {"fd_code": "3", "fd_name": "높은가격순"}],
      "prices": [{"fd_code": "1", "fd_name": "1만원 이하", "max": "10000"}, {"fd_code": "2", "fd_name": "1만~5만원", "min": "10000", "max": "50000"}],
      "areas": [{"aid": "A1", "aname": "서울", "area_list": [{"aid": "A11", "aname": "강남구"}, {"aid": "A12", "aname": "종로구"}]}],
      "events": [{"event_id": "71", "sid": "11", "file_path": "{base}/img/", "file_name": "e71.png", "edate": "2099-12-31 23:59:59.000"},
        {"event_id": "72", "sid": "11", "file_path": "{base}/img/", "file_name": "e72.png", "edate": "2020-01-01 00:00:00.000"}],
      "deals": [${(1..36).joinToString(",") { """{"did": "$it", "deal_name": "원피스 $it", "cid": "101", "sid": "${if (it == 11) 12 else 11}", "dc_price": "${it * 1000}", "like_count": $it${if (it <= 12) ", \"mids\": [\"S_20\"]" else ""}${if (it == 2 || it == 12) ", \"aid\": \"A11\"" else ""}${if (it == 11) comparedDeal else ""}${if (it <= 2) firstCells[it - 1] else ""}}""" }},
        {"did": "90", "deal_name": "블라우스", "cid": "101", "sid": "12", "dc_price": "5000", "like_count": 40},
        {"did": "91", "deal_name": "셔츠", "cid": "102", "sid": "12", "dc_price": "5000", "like_count": 50, "mids": ["S_20", "S_95"]},
        {"did": "92", "deal_name": "TV", "cid": "201", "sid": "13", "dc_price": "500000", "like_count": 60, "mids": ["S_95"]}]}"""

    @Before
    fun loadStartLists() {
        backend = startBackend(data)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        CommonDataManager.getInstance().setMenuList(null)
        CommonDataManager.getInstance().setCategoryDbList(null)
        CommonDataManager.getInstance().categoryDetails = null
        // The drawer's option and price groups read the lists of this data, not those an earlier test kept.
        CommonDataManager.getInstance().setMiddleCategories(null)
        CommonDataManager.getInstance().getPrices(activity)?.clear()
        CommonDataManager.getInstance().setCategoryParam("101", 0)
        val loader = MainDataLoader(activity)
        loader.requestAll()
        // The categories and menus are written on threads of their own, after the answers.
        waitFor { loader.isAllLoaded && CategoryHelper.getCategories(activity).size >= 5
            && !CommonDataManager.getInstance().getMenuList(activity).isNullOrEmpty() }
    }

    @After
    fun tearDown() {
        backend?.stop()
    }

    /** The tab the pager makes for the menu (one depth "S") or for the category line's page. */
    private fun showTab(oneDepth: String, id: String, host: FragmentActivity = activity): Fragment {
        val pager = MainTabPagerAdapter(host, host.supportFragmentManager, oneDepth, null, null, null)
        val fragment = pager.getItem((0 until pager.count).first { pager.getIdAt(it) == id })
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun RecyclerView.layOut(width: Int = 480): RecyclerView {
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY))
        layout(0, 0, width, 30000)
        return this
    }

    /** The view, once its list is laid out as wide as the screen the test runs on, has a size a finger can hit. */
    private fun sized(view: View): View {
        assertTrue(view.width > 0 && view.height > 0)
        return view
    }

    private val screenWidth get() = RuntimeEnvironment.getApplication().resources.displayMetrics.widthPixels

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A tab of the tab's floating sub menu. */
    private fun tab(fragment: Fragment, name: String): View {
        val row = fragment.requireView().findViewById<ViewGroup>(R.id.sv_clearances).getChildAt(0) as ViewGroup
        return (0 until row.childCount).map { row.getChildAt(it) }.first { texts(it).contains(name) }
    }

    private fun list(fragment: Fragment, id: Int) = fragment.requireView().findViewById<RecyclerView>(id)

    @Test
    fun categoryTabShowsInfoDealsThenPagesTheListByThirty() {
        val fragment = showTab("100", "101") as ProductGridFragment
        waitFor { fragment.dealAdapter?.totalCount == 37 }
        val adapter = fragment.dealAdapter!!
        // /infoList's deals lead; the first /productList page of 30 drops the ones already shown.
        assertEquals((1..10).map { "원피스 $it" }, adapter.todayDealList!!.map { it.deal_name })
        assertEquals("원피스 30", adapter.dealList!!.last().deal_name)
        assertFalse(adapter.loadDisabled)

        // Binding the rows near the end asks for the page at page_start_idx 30; a short page ends the list.
        val rv = list(fragment, R.id.mainProductGridView)
        waitFor { rv.layOut(); adapter.loadDisabled }
        assertEquals(listOf("원피스 36", "블라우스"), adapter.dealList!!.takeLast(2).map { it.deal_name })
        assertEquals(37, adapter.todayDealList!!.size + adapter.dealList!!.size)
        assertTrue(texts(rv.layOut()).contains("원피스 1"))
    }

    @Test
    fun choicesOnTheFilterScreensReachTheCategoryList() {
        // 101 filters by sort (5), shop (3), baby age (6) and travel date (7); nothing is chosen yet.
        BabyAgeDatabaseHelper.saveBabyAges(activity, listOf(BabyAge("B1", "0~6개월", 0)))
        waitFor { BabyAgeDatabaseHelper.getBabyAges(activity).size == 2 }
        fun <T : Activity> open(type: Class<T>) = Robolectric.buildActivity(type, Intent(activity, type)).setup().get()
        fun ListView.pick(position: Int) = performItemClick(adapter.getView(position, null, this), position, 0L)
        open(FilterSortActivity::class.java).findViewById<ListView>(R.id.lv_sort).pick(1)
        open(FilterShopActivity::class.java).apply {
            ArrayList<View>().also { window.decorView.findViewsWithText(it, "둘몰", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
            findViewById<View>(R.id.btn_apply).performClick()
        }
        open(FilterBabeAgeActivity::class.java).apply { findViewById<ListView>(R.id.lv_baby_age).pick(1); findViewById<View>(R.id.btn_apply).performClick() }
        // The travel range as MainDataLoader keeps it from the filter list; the date screen offers today.
        val day = SimpleDateFormat("yyyyMMdd")
        GlobalSettings.setDepartureStartDate(day.format(Date(System.currentTimeMillis() - 86_400_000L)))
        GlobalSettings.setDepartureEndDate(day.format(Date(System.currentTimeMillis() + 86_400_000L)))
        open(FilterTravelDateActivity::class.java).findViewById<View>(R.id.btn_confirm).performClick()

        val fragment = showTab("100", "101") as ProductGridFragment
        waitFor { fragment.dealAdapter?.dealList?.isNotEmpty() == true }
        val deals = fragment.dealAdapter!!.todayDealList!! + fragment.dealAdapter!!.dealList!!
        assertEquals("원피스 36", deals.first().deal_name)
        assertFalse(deals.any { it.sid == "12" })
        assertEquals("B1", fragment.buildParams()["baby_age"])
        assertEquals(day.format(Date()), fragment.buildParams()["departure_date"])
    }

    @Test
    fun listGridSwitchShowsTheOpenCategoryTabInListRowsAtOnce() {
        // The main screen opened on 여성의류 (as the side menu opens it); its grid tab's switch, tapped where it is drawn.
        val main = Robolectric.buildActivity(ProductFragmentActivity::class.java, Intent(activity, ProductFragmentActivity::class.java)).setup()
        main.newIntent(Intent(activity, ProductFragmentActivity::class.java).putExtra("category_item", CategoryHelper.getCategories(activity).first { it.cid == "101" }))
        val pager = main.get().viewPager!!
        fun tab() = main.get().pagerAdapter!!.let { it.getItem(pager.currentItem % it.count) as ProductGridFragment }
        waitFor { tab().dealAdapter?.totalCount == 37 }
        val root = main.get().window.decorView
        val grid = list(tab(), R.id.mainProductGridView)
        assertTrue(tab().dealAdapter!!.items!!.none { it.viewType == 300 })
        shownRow(root, grid, 0)
        tapWhereDrawn(root, grid.findViewById(R.id.rl_view_mode_switch))

        // The open tab shows one row a deal at once (the 10 info deals and the first page's 20 new ones), and stays current.
        fun listRows() = tab().dealAdapter?.items.orEmpty().count { it.viewType == 300 }
        waitFor { listRows() == 30 }
        assertEquals(30, listRows())
        assertEquals("101", main.get().pagerAdapter!!.getIdAt(pager.currentItem % 3))
        val rows = list(tab(), R.id.mainProductGridView)
        assertTrue(shownRow(root, rows, tab().dealAdapter!!.items!!.indexOfFirst { it.viewType == 300 }).height > 0)
    }

    @Test
    fun menuTabSubMenuPicksTheSubCategoryOfItsDeals() {
        val fragment = showTab("S", "S_20") as ProductGridFragment
        waitFor { fragment.dealAdapter?.dealList?.isNotEmpty() == true }
        // The first sub menu (여성의류) is asked for; the list leaves out the 10 deals /infoList already shows.
        assertEquals(listOf("원피스 11", "원피스 12"), fragment.dealAdapter!!.dealList!!.map { it.deal_name })

        tab(fragment, "남성의류").performClick()
        waitFor { fragment.dealAdapter?.dealList?.firstOrNull()?.deal_name == "셔츠" }
        assertEquals(listOf("셔츠"), fragment.dealAdapter!!.dealList!!.map { it.deal_name })
        assertEquals("102", fragment.dealAdapter!!.searchCid)
    }

    // The main screen opened by a link to the S_20 menu tab, its grid tab once loaded, and that tab's filter row (type 208)
    // under the sub menu row (the sub menu row has views of the same ids).
    private fun linkedMenuTab(): Triple<ProductFragmentActivity, ProductGridFragment, View> {
        val main = Robolectric.buildActivity(ProductFragmentActivity::class.java, Intent(activity, ProductFragmentActivity::class.java)
            .putExtra("host", "product_list").putExtra("landing_val", "S_20")).setup().get()
        var fragment: ProductGridFragment? = null
        waitFor {
            fragment = main.supportFragmentManager.fragments.filterIsInstance<ProductGridFragment>().firstOrNull { it.twoDepth == "S_20" }
            fragment?.dealAdapter?.dealList?.isNotEmpty() == true
        }
        val rv = list(fragment!!, R.id.mainProductGridView).layOut()
        val row = fragment!!.dealAdapter!!.items!!.indexOfFirst { it.viewType == 208 }
        return Triple(main, fragment!!, rv.findViewHolderForAdapterPosition(row)!!.itemView)
    }

    @Test
    fun filterButtonOfALinkedMenuTabOpensTheFilterDrawerOnTheMainScreen() {
        val (main, _, row) = linkedMenuTab()
        sized(row.findViewById(R.id.rl_filter)).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.filter_container) is FilterFragment)
    }

    /** The deals the tab shows, /infoList's first. */
    private fun shown(fragment: ProductGridFragment) =
        (fragment.dealAdapter!!.todayDealList.orEmpty() + fragment.dealAdapter!!.dealList.orEmpty()).map { it.deal_name }

    /** The tab's filter row (a category tab's is type 204) as the list shows it now. */
    private fun filterRow(fragment: ProductGridFragment, type: Int = 208): View {
        val rv = list(fragment, R.id.mainProductGridView).layOut()
        return rv.findViewHolderForAdapterPosition(fragment.dealAdapter!!.items!!.indexOfFirst { it.viewType == type })!!.itemView
    }

    /** Taps the filter row's filter button and returns the drawer it opens, laid out on the screen. */
    private fun openDrawer(main: ProductFragmentActivity, row: View): FilterFragment {
        row.findViewById<View>(R.id.rl_filter).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        layOut(main.window.decorView)
        return main.supportFragmentManager.findFragmentById(R.id.filter_container) as FilterFragment
    }

    /** Lays the view out on Robolectric's default screen (320x470 dp, at mdpi) and on a 1080x1920 one, checking each. */
    private fun onBothScreens(root: View, check: () -> Unit) {
        for ((w, h) in listOf(320 to 470, 1080 to 1920)) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, w, h)
            check()
        }
    }

    /** Taps the row or menu entry that shows the text, once it has a size on both screens. */
    private fun tapSized(root: View, text: String) {
        fun label(): View? = ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
            .firstOrNull { it is TextView && it.text.toString() == text }
        waitFor { layOut(root); label() != null }
        onBothScreens(root) { assertTrue("$text has no size", label()!!.width > 0 && label()!!.height > 0) }
        tap(root, text)
    }

    @Test
    fun areaPickedFromTheMenuTabsFilterRowNarrowsTheListAndNamesTheArea() {
        waitFor { AreaDatabaseHelper.getAreaList(activity).size == 3 }
        val (main, fragment, row) = linkedMenuTab()
        row.findViewById<View>(R.id.fl_filter_area_setting).performClick()
        val asked = shadowOf(main).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(FilterAreaSelectActivity::class.java, asked).setup().get()
        tapSized(picker.window.decorView, "강남구")
        picker.findViewById<View>(R.id.btn_ok).performClick()
        shadowOf(main).receiveResult(asked, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        // The tab asks again for the picked area's deals, and its row names the area.
        waitFor { shown(fragment) == listOf("원피스 2", "원피스 12") }
        assertEquals(listOf("원피스 2", "원피스 12"), shown(fragment))
        assertEquals("A11", fragment.buildParams()["s_aids"])
        assertEquals("강남구", filterRow(fragment).findViewById<TextView>(R.id.tv_filter_area_info).text.toString())
    }

    @Test
    fun shopPickedInTheDrawerNarrowsTheListAndTheDrawerOpensAgain() {
        val (main, fragment, row) = linkedMenuTab()
        val drawer = openDrawer(main, row)
        tapSized(drawer.requireView(), "쇼핑몰")
        tapSized(drawer.requireView(), "둘몰")

        // The tab asks again for the picked shop's deals; the row's chip names it.
        waitFor { shown(fragment) == listOf("원피스 11", "셔츠") }
        assertEquals(listOf("원피스 11", "셔츠"), shown(fragment))
        assertEquals("12", fragment.buildParams()["s_shops"])
        waitFor { texts(filterRow(fragment)).contains("둘몰") }
        assertTrue(texts(filterRow(fragment)).contains("둘몰"))

        val again = openDrawer(main, filterRow(fragment))
        assertTrue(again !== drawer && again.isAdded)
    }

    @Test
    fun pricePresetAndTypedRangeFromTheDrawerEachNarrowTheList() {
        val (main, fragment, row) = linkedMenuTab()
        val all = shown(fragment)
        val drawer = openDrawer(main, row)
        tapSized(drawer.requireView(), "1만~5만원")
        waitFor { shown(fragment) == listOf("원피스 10", "원피스 11", "원피스 12") }
        assertEquals(listOf("원피스 10", "원피스 11", "원피스 12"), shown(fragment))
        assertEquals("2", fragment.buildParams()["max_price"])
        waitFor { texts(filterRow(fragment)).contains("1만~5만원") }
        assertTrue(texts(filterRow(fragment)).contains("1만~5만원"))

        // A typed range: the row's fields take the amounts and its button sends them.
        tapSized(drawer.requireView(), "직접입력")
        ShadowDialog.getLatestDialog()?.dismiss()
        val rows = drawer.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        fun input() = (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<View>(R.id.et_min_price) != null }
        fun submit() = input().findViewById<View>(R.id.btn_price_submit)
        onBothScreens(drawer.requireView()) { assertTrue(submit().width > 0 && submit().height > 0 && submit().isEnabled) }
        input().findViewById<TextView>(R.id.et_min_price).text = "12000"
        input().findViewById<TextView>(R.id.et_max_price).text = "16000"
        submit().performClick()
        waitFor { shown(fragment) == listOf("원피스 12") }
        assertEquals(listOf("원피스 12"), shown(fragment))
        assertEquals(listOf("12000", "16000"), listOf(fragment.buildParams()["min_price"], fragment.buildParams()["max_price"]))
        waitFor { texts(filterRow(fragment)).contains("12,000 ~ 16,000") }
        assertTrue(texts(filterRow(fragment)).contains("12,000 ~ 16,000"))

        // The price chip's clear lifts the price: the tab shows all its deals again, and no chip.
        val rv = list(fragment, R.id.mainProductGridView)
        sizedOnBothScreens(main.window.decorView) {
            rowView(rv, fragment.dealAdapter!!.items!!.indexOfFirst { it.viewType == 208 }, R.id.horizontal_filter)?.findViewById(R.id.rl_clear)
        }.performClick()
        waitFor { shown(fragment) == all }
        assertEquals(all, shown(fragment))
        assertFalse(texts(filterRow(fragment)).contains("12,000 ~ 16,000"))
    }

    @Test
    fun areaPickedFromACategoryTabsFilterRowNarrowsTheList() {
        waitFor { AreaDatabaseHelper.getAreaList(activity).size == 3 }
        // The side menu opens the line of 여성의류 at its tab on the main screen (as SlidingCategoryActivity starts it).
        val controller = Robolectric.buildActivity(ProductFragmentActivity::class.java, Intent(activity, ProductFragmentActivity::class.java)).setup()
        controller.newIntent(Intent(activity, ProductFragmentActivity::class.java)
            .putExtra("category_item", CommonDataManager.getInstance().matchCategory(activity, "100", "101", null, null)))
        val main = controller.get()
        var fragment: ProductGridFragment? = null
        waitFor {
            fragment = main.supportFragmentManager.fragments.filterIsInstance<ProductGridFragment>().firstOrNull { it.twoDepth == "101" }
            fragment?.dealAdapter?.totalCount == 37
        }
        // All pages loaded first, so no page asked before the pick comes back after it.
        val rv = list(fragment!!, R.id.mainProductGridView)
        waitFor { rv.layOut(); fragment!!.dealAdapter!!.loadDisabled }
        sizedOnBothScreens(main.window.decorView) {
            rowView(rv, fragment!!.dealAdapter!!.items!!.indexOfFirst { it.viewType == 204 }, R.id.fl_filter_area_setting)
        }.performClick()
        val asked = shadowOf(main).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(FilterAreaSelectActivity::class.java, asked).setup().get()
        tapSized(picker.window.decorView, "강남구")
        picker.findViewById<View>(R.id.btn_ok).performClick()
        shadowOf(main).receiveResult(asked, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        // The tab asks again with the area its row picked, and the row names it.
        waitFor { shown(fragment!!) == listOf("원피스 2", "원피스 12") }
        assertEquals(listOf("원피스 2", "원피스 12"), shown(fragment!!))
        assertEquals("A11", fragment!!.buildParams()["s_aids"])
        assertEquals("강남구", filterRow(fragment!!, 204).findViewById<TextView>(R.id.tv_filter_area_info).text.toString())
    }

    @Test
    fun sortButtonOfALinkedMenuTabOpensTheSortScreenAndThePickReloadsTheList() {
        val (main, fragment, row) = linkedMenuTab()
        CommonDataManager.getInstance().setTopCategories(arrayListOf(SortVo.SortDataDB("1", "추천순"), SortVo.SortDataDB("3", "높은가격순")))
        sized(row.findViewById(R.id.rl_sort)).performClick()
        val asked = shadowOf(main).nextStartedActivityForResult.intent
        val sort = Robolectric.buildActivity(FilterSortActivity::class.java, asked).setup().get()
        val sorts = sort.findViewById<ListView>(R.id.lv_sort)
        sorts.performItemClick(sorts.adapter.getView(1, null, sorts), 1, 0L)
        shadowOf(main).receiveResult(asked, shadowOf(sort).resultCode, shadowOf(sort).resultIntent)
        // The tab asks again in the picked order: falling prices.
        fun prices() = fragment.dealAdapter!!.dealList!!.map { it.dc_price!!.toInt() }
        waitFor { prices().size > 1 && prices() == prices().sortedDescending() }
        assertEquals(prices().sortedDescending(), prices())
    }

    // The filter row of a menu tab whose filter list has the area code (1): its buttons have a size and the area button
    // opens the area picker.
    private fun areaButtonOpensTheAreaPicker() {
        val (main, fragment, _) = linkedMenuTab()
        val rv = list(fragment, R.id.mainProductGridView).layOut(screenWidth)
        val row = rv.findViewHolderForAdapterPosition(fragment.dealAdapter!!.items!!.indexOfFirst { it.viewType == 208 })!!.itemView
        sized(row.findViewById(R.id.rl_sort))
        sized(row.findViewById(R.id.rl_filter))
        sized(row.findViewById(R.id.rl_view_mode_switch))
        sized(row.findViewById(R.id.fl_filter_area_setting)).performClick()
        val asked = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(com.calsaren.activity.FilterAreaSelectActivity::class.java.name, asked.component!!.className)
        assertEquals("S", asked.getStringExtra("cid"))
    }

    @Test
    fun areaButtonOfAMenuTabsFilterRowOpensTheAreaPicker() = areaButtonOpensTheAreaPicker()

    @Test
    @Config(qualifiers = "w411dp-h731dp")
    fun areaButtonOfAMenuTabsFilterRowOpensTheAreaPickerOnAPhone() = areaButtonOpensTheAreaPicker()

    // A logged-in user on the category tab's grid: the cells of a row (one with every info row) sit in it, and each
    // like box, tapped where it is drawn, likes the deal on the server and takes the like back. The filter row's button
    // switches to the list, where a row's like box likes its deal.
    private fun likeBoxesOfGridCellsAndListRowsLikeTheDeal() {
        // The member's likes are kept for the process; the stand-in starts each test with none.
        CommonDataManager.getInstance().shopCateList = null
        GlobalSettings.setLoginMember(GsonUtil.fromJson("""{"mid": "shopper1", "encoded_mid": "c2hvcHBlcjE=", "token_authkey": "tk-1"}""", TMembersVo::class.java)!!)
        val grid = showTab("100", "101") as ProductGridFragment
        waitFor { grid.dealAdapter?.totalCount == 37 }
        val rv = list(grid, R.id.mainProductGridView)
        val cellRow = grid.dealAdapter!!.items!!.indexOfFirst { it.viewType == 301 }
        val dids = (grid.dealAdapter!!.items!![cellRow] as GridRow).dealList!!.map { (it as ProductDeal).did }
        likeTwoCellsWhereDrawn(activity.window.decorView, { shownRow(activity.window.decorView, rv, cellRow) }, dids)
        val cellDeal = dids[0]

        rv.scrollToPosition(0)
        sized(rv.layOut(screenWidth).findViewById(R.id.rl_view_mode_switch)).performClick()
        val rows = showTab("100", "101") as ProductGridFragment
        waitFor { rows.dealAdapter?.totalCount == 37 }
        val listRv = list(rows, R.id.mainProductGridView).layOut(screenWidth)
        val row = rows.dealAdapter!!.items!!.indexOfFirst { it.viewType == 300 && (it as ProductDeal).did != cellDeal }
        val rowDeal = (rows.dealAdapter!!.items!![row] as ProductDeal).did
        val like = sized(listRv.findViewHolderForAdapterPosition(row)!!.itemView.findViewById(R.id.rl_jjim))
        like.performClick()
        waitFor { like.isSelected }
        assertTrue(JjimManager.isContainsDid(rowDeal))
    }

    @Test
    fun likeBoxesOfTheCategoryTabsCellsAndRowsLikeTheDeal() = likeBoxesOfGridCellsAndListRowsLikeTheDeal()

    @Test
    @Config(qualifiers = "w411dp-h731dp-420dpi")
    fun likeBoxesOfTheCategoryTabsCellsAndRowsLikeTheDealOnAPhone() = likeBoxesOfGridCellsAndListRowsLikeTheDeal()

    // The category tab on the main screen switched to rows by the filter row's button: the compared deal's option button
    // has a size and its tap opens the deal's compare detail.
    private fun compareOptionsOfARow() {
        val main = Robolectric.buildActivity(ProductFragmentActivity::class.java, Intent(activity, ProductFragmentActivity::class.java)).setup().get()
        val grid = showTab("100", "101", main) as ProductGridFragment
        waitFor { grid.dealAdapter?.totalCount == 37 }
        sized(list(grid, R.id.mainProductGridView).layOut(screenWidth).findViewById(R.id.rl_view_mode_switch)).performClick()
        val rows = showTab("100", "101", main) as ProductGridFragment
        waitFor { rows.dealAdapter?.totalCount == 37 }
        val items = rows.dealAdapter!!.items!!
        val rv = list(rows, R.id.mainProductGridView).layOut(screenWidth)
        val compared = rv.findViewHolderForAdapterPosition(items.indexOfFirst { it.viewType == 300 && (it as ProductDeal).did == "11" })!!.itemView
        sized(compared.findViewById(R.id.rl_compare_price_option)).performClick()
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(com.calsaren.activity.NewComparePriceDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("11", detail.getStringExtra("did"))
    }

    @Test
    fun compareOptionsOfARowOnTheMainScreen() = compareOptionsOfARow()

    @Test
    @Config(qualifiers = "w411dp-h731dp")
    fun compareOptionsOfARowOnTheMainScreenOnAPhone() = compareOptionsOfARow()

    @Test
    fun hotDealTabRanksByLikesAndItsSubMenuAsksOneCategory() {
        val fragment = showTab("S", "S_113")
        val adapter = list(fragment, R.id.rv_main).adapter as HotdealTop50Adapter
        waitFor { adapter.dealList != null }
        // One page holds 20 ranks of the first category (패션), the one the sub menu marks, the most liked first.
        assertEquals(listOf("셔츠", "블라우스", "원피스 36"), adapter.dealList!!.take(3).map { it.deal_list!![0].deal_name })
        assertEquals(20, adapter.dealList!!.size)
        assertTrue(texts(list(fragment, R.id.rv_main).layOut()).contains("셔츠"))

        tab(fragment, "가전").performClick()
        waitFor { adapter.dealList!!.size == 1 }
        assertEquals("TV", adapter.dealList!![0].deal_list!!.single().deal_name)
    }

    @Test
    fun top100ShowsTheFirstShopsRanksThenTheCategoryTabAsksByCategory() {
        val fragment = showTab("S", "S_149")
        val rv = list(fragment, R.id.rv_main)
        val adapter = rv.adapter as Top100Adapter
        waitFor { adapter.hasRankDeals }
        // The first shop's (하나몰) ranks, the shop the sub menu marks.
        val shopTab = adapter.rankDealList!!.single().deal_list!!
        assertEquals(listOf("원피스 36", "원피스 35"), shopTab.take(2).map { it.deal_name })
        assertEquals(30, shopTab.size)

        val root = activity.window.decorView
        val tabs = { id: Int -> rowView(rv, adapter.items!!.indexOfFirst { it.viewType == 2 }, id) }
        sizedOnBothScreens(root) { tabs(R.id.fl_category_best) }.performClick()
        waitFor { adapter.rankDealList?.size == 10 }
        // The category tab keeps its rank groups, pages by 10 and asks for the first category (패션).
        assertEquals(listOf("셔츠", "블라우스"), adapter.rankDealList!!.take(2).map { it.deal_list!![0].deal_name })

        // Back to the shop tab: the first shop's (하나몰) ranks.
        sizedOnBothScreens(root) { tabs(R.id.fl_shop_best) }.performClick()
        waitFor { adapter.rankDealList?.firstOrNull()?.deal_list?.firstOrNull()?.deal_name == "원피스 36" }
        assertTrue(adapter.rankDealList!!.flatMap { it.deal_list!! }.all { it.sid == "11" })
    }

    @Test
    fun top100WithTenShopsShowsAllShopsToPickFrom() {
        backend!!.stop()
        backend = startBackend(data.replace(""""shops": [""", """"shops": [${(14..20).joinToString("") { """{"sid": "$it", "sname": "몰$it"}, """ }}"""))
        val fragment = showTab("S", "S_149")
        val rv = list(fragment, R.id.rv_main)
        val adapter = rv.adapter as Top100Adapter
        // The first shop (몰14) has no deals: its answer leaves an empty rank list.
        waitFor { adapter.rankDealList != null }
        sizedOnBothScreens(activity.window.decorView) { rowView(rv, adapter.items!!.indexOfFirst { it.viewType == 3 }, R.id.ll_show_all_shop) }.performClick()
        assertEquals(Top100ShopSelectActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun eventTabListsEventsAndAnEndedOneOnlySaysSo() {
        val fragment = showTab("S", "S_151") as EventFragment
        val rv = list(fragment, R.id.rv_main)
        waitFor { rv.adapter!!.itemCount == 2 }
        val banners = ArrayList<View>()
        rv.layOut()
        (0 until rv.childCount).forEach { banners.add(rv.getChildAt(it).findViewById(R.id.iv_pager)) }

        // A tap is taken once the app has run a while (the banner ignores taps in its first 600 ms).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        banners[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("종료된 이벤트입니다.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    // The best tab's ranked rows; each cell of the first row shows its image, title and price, and a logged-in member likes
    // its deal where its like box is drawn.
    private fun bestTabWithALike() {
        CommonDataManager.getInstance().shopCateList = null
        GlobalSettings.setLoginMember(GsonUtil.fromJson("""{"mid": "shopper1", "encoded_mid": "c2hvcHBlcjE=", "token_authkey": "tk-1"}""", TMembersVo::class.java)!!)
        val fragment = showTab("S", "S_95")
        val rv = list(fragment, R.id.mainProductGridView)
        waitFor { texts(rv.layOut(screenWidth)).contains("TV") }
        val shown = texts(rv)
        assertTrue(shown.contains("셔츠"))
        assertFalse(shown.contains("블라우스"))

        val adapter = rv.adapter as com.calsaren.base.BaseRecyclerAdapter
        val rowAt = adapter.items!!.indexOfFirst { it is com.calsaren.bean.BestDealRow }
        val row = adapter.items!![rowAt] as com.calsaren.bean.BestDealRow
        for ((i, id) in listOf(R.id.best_deal_left, R.id.best_deal_right).withIndex())
            cellLikesWhereDrawn(activity.window.decorView, { shownRow(activity.window.decorView, rv, rowAt) }, id, (row.getDeal(i) as ProductDeal).did)
    }

    @Test
    fun bestTabShowsTheMenusDealsAfterItsInfoAndItsLikeBoxLikes() = bestTabWithALike()

    @Test
    @Config(qualifiers = "w411dp-h731dp-420dpi")
    fun bestTabShowsTheMenusDealsAfterItsInfoAndItsLikeBoxLikesOnAPhone() = bestTabWithALike()

    /** From the start on the sample data, the main screen with the best tab current; gives it and the tab's list. */
    private fun bestTabFromTheStart(): Pair<ProductFragmentActivity, RecyclerView> {
        backend?.stop()
        backend = startBackend(java.io.File(StubBackend.SAMPLE_DATA).readText())
        CommonDataManager.getInstance().setMenuList(null)
        MainDataLoader(activity).let { loader -> loader.requestAll(); waitFor { loader.isAllLoaded && !CommonDataManager.getInstance().getMenuList(activity).isNullOrEmpty() } }
        val main = Robolectric.buildActivity(ProductFragmentActivity::class.java, Intent(activity, ProductFragmentActivity::class.java)).setup().get()
        main.viewPager!!.currentItem = 1
        val tab = main.pagerAdapter!!.getItem(1) as NewBestGridFragment
        waitFor { com.calsaren.activity.layOut(main.window.decorView); tab.view != null }
        return main to list(tab, R.id.mainProductGridView)
    }

    // From the start on the sample data: the best tab shows the theme cell of B1 (rank 3) and the swipe-theme row of B2 (its
    // category cards), each with a size and its title; a tap where each is drawn opens that theme's detail.
    private fun bestTabThemesOpenTheirDetail() {
        val (main, rv) = bestTabFromTheStart()
        val root = main.window.decorView
        val items = { (rv.adapter as com.calsaren.base.BaseRecyclerAdapter).items.orEmpty() }
        waitFor { items().any { it is com.calsaren.bean.BestCateDealListVo.Theme } }
        fun opened(view: View, tid: String): Intent {
            tapWhereDrawn(root, view)
            val next = shadowOf(main).nextStartedActivity!!
            assertEquals(com.calsaren.activity.BestThemeDetailActivity::class.java.name, next.component!!.className)
            assertEquals(tid, next.getStringExtra("tid"))
            return next
        }

        val cellAt = items().indexOfFirst { it is com.calsaren.bean.BestDealRow && it.getDeal(0) is com.calsaren.bean.BestCateDealListVo.Theme }
        sizedOnBothScreens(root) { rowView(rv, cellAt, R.id.tv_theme_left) }
        val cellRow = shownRow(root, rv, cellAt)
        val cell = cellRow.findViewById<TextView>(R.id.tv_theme_left)
        assertEquals("새 학기 디지털", cell.text.toString())
        assertEquals(cellRow.height, cell.height)
        opened(cell, "B1")

        val swipeAt = items().indexOfFirst { it is com.calsaren.bean.BestCateDealListVo.Theme }
        sizedOnBothScreens(root) { rowView(rv, swipeAt, R.id.recycler_swipe_theme) }
        val row = shownRow(root, rv, swipeAt)
        val cards = row.findViewById<RecyclerView>(R.id.recycler_swipe_theme)
        assertEquals("겨울 과일과 음료", row.findViewById<TextView>(R.id.tv_header).text.toString())
        val name = cards.getChildAt(0).findViewById<TextView>(R.id.tv_theme_category_name)
        drawnInside(row, name)
        assertTrue(drawnRect(cards.getChildAt(0).findViewById(R.id.iv_theme_category)).contains(drawnRect(name)))
        assertEquals("2001", opened(cards.getChildAt(0), "B2").getStringExtra("cid"))
    }

    @Test
    fun bestTabsThemeCellAndSwipeThemeCardOpenTheThemesDetail() = bestTabThemesOpenTheirDetail()

    @Test
    @Config(qualifiers = "w411dp-h731dp-420dpi")
    fun bestTabsThemeCellAndSwipeThemeCardOpenTheThemesDetailOnAPhone() = bestTabThemesOpenTheirDetail()

    @Test
    fun optionPickedInTheDrawerIsNamedOnItsTagAndTheRowAndTheTagsClearLiftsIt() {
        // S_20 also filters by product option (4): the drawer's 상세검색 lists the options above the prices.
        backend!!.stop()
        backend = startBackend(data.replace(""""3", "9"]""", """"3", "4", "9"]""")
            .replace(""""prices": [""", """"shopping_options": [{"fd_code": "1", "fd_name": "전체"}, {"fd_code": "2", "fd_name": "무료배송"}], "prices": ["""))
        CommonDataManager.getInstance().setMenuList(null)
        val loader = MainDataLoader(activity).also { it.requestAll() }
        waitFor { loader.isAllLoaded && CommonDataManager.getInstance().getMenuDb(activity, "S_20")?.filter?.contains("4") == true
            && CommonDataManager.getInstance().getMiddleCategories(activity)?.size == 2 }
        val (main, fragment, row) = linkedMenuTab()
        val drawer = openDrawer(main, row)
        // The drawer slides in over the frames the screen draws; then it takes taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        main.window.decorView.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.isDrawerOpen)
        tapSized(drawer.requireView(), "무료배송")

        // The tab asks with the option, and the drawer's tag and the row's chip name it.
        fun tag() = drawer.requireView().findViewById<ViewGroup>(R.id.flow_filter).let { f -> (0 until f.childCount).map { f.getChildAt(it) } }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_filter)?.text?.toString() == "무료배송" }
        waitFor { fragment.buildParams()["s_shopping_orders"] == "2" && tag() != null && texts(filterRow(fragment)).contains("무료배송") }
        assertTrue(texts(filterRow(fragment)).contains("무료배송"))
        tapWhereDrawn(main.window.decorView, sizedOnBothScreens(main.window.decorView) { tag()?.findViewById(R.id.rl_clear) })

        // The tag's clear lifts it: the tab asks with no option, and neither the tag nor the chip shows.
        waitFor { fragment.buildParams()["s_shopping_orders"] == "" && !texts(filterRow(fragment)).contains("무료배송") }
        assertEquals("", fragment.buildParams()["s_shopping_orders"])
        assertNull(tag())
        assertFalse(texts(filterRow(fragment)).contains("무료배송"))
    }

    // ---- the drawer's shop list shows the pick ----

    /** The menu tab's drawer: 쇼핑몰 lists the shops; 하나몰 tapped shows its filled check and the accent colour, a second tap unpicks it. */
    private fun shopPickedInTheMenuTabsDrawerIsMarked() {
        val (main, _, row) = linkedMenuTab()
        val (root, drawer) = main.window.decorView to openDrawer(main, row).requireView()
        // The drawer slides in over the frames the screen draws; then it takes taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        root.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)))
        shadowOf(Looper.getMainLooper()).idle()
        tapWhereDrawn(root, sizedOnBothScreens(root) { drawer.findViewById<TextView>(R.id.tv_menu_1).takeIf { it.text.toString() == "쇼핑몰" } })
        val shops = drawer.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { shops.adapter?.itemCount == 2 } // 세모쇼핑 has no deal in the tab
        com.calsaren.activity.shopRowsShowThePick(root, shops, "하나몰")
        // With no tag the drawer's top line says no filter is picked; while 하나몰's tag shows it is hidden.
        val (message, tags) = drawer.findViewById<TextView>(R.id.tv_filtering_message) to drawer.findViewById<ViewGroup>(R.id.flow_filter)
        assertEquals("선택한 필터가 없습니다.", (sizedOnBothScreens(root) { message.takeIf { tags.childCount == 0 } } as TextView).text.toString())
        tapWhereDrawn(root, sizedOnBothScreens(root) { (0 until shops.childCount).map { shops.getChildAt(it).findViewById<TextView>(R.id.tv_value) }.first { it.text.toString() == "하나몰" } })
        assertTrue(sizedOnBothScreens(root) { tags.getChildAt(0)?.findViewById(R.id.tv_filter) }.isShown && !message.isShown)
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // tells the checks' images apart
    fun shopPickedInTheMenuTabsDrawerShowsItsCheckAndColour() = shopPickedInTheMenuTabsDrawerIsMarked()

    @Test
    @Config(qualifiers = "w411dp-h731dp-420dpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // tells the checks' images apart
    fun shopPickedInTheMenuTabsDrawerShowsItsCheckAndColourOnAPhone() = shopPickedInTheMenuTabsDrawerIsMarked()

    // -- the app-to-app badge of a best tab cell --

    // From the start on the sample data: the best tab's cell of the app-to-app deal 3005 shows its app badge (its text in white
    // inside the badge, drawn inside the row) where the shop name would be.
    private fun bestTabShowsAnAppToAppDealsBadge() {
        val (main, rv) = bestTabFromTheStart()
        val root = main.window.decorView
        val items = { (rv.adapter as com.calsaren.base.BaseRecyclerAdapter).items.orEmpty() }
        fun side(it: Any?) = (it as? com.calsaren.bean.BestDealRow)?.let { row -> (0..1).firstOrNull { i -> (row.getDeal(i) as? ProductDeal)?.did == "3005" } }
        waitFor { items().any { side(it) != null } }
        val at = items().indexOfFirst { side(it) != null }
        val row = shownRow(root, rv, at)
        val label = row.findViewById<View>(listOf(R.id.best_deal_left, R.id.best_deal_right)[side(items()[at])!!]).findViewById<TextView>(R.id.tv_company_app_to_app)
        assertEquals("두리마켓 앱", label.text.toString())
        assertEquals(android.graphics.Color.WHITE, label.currentTextColor)
        drawnInside(row, label)
    }

    @Test
    fun bestTabShowsAnAppToAppDealsCellWithItsAppBadge() = bestTabShowsAnAppToAppDealsBadge()

    @Test
    @Config(qualifiers = "w411dp-h731dp-420dpi")
    fun bestTabShowsAnAppToAppDealsCellWithItsAppBadgeOnAPhone() = bestTabShowsAnAppToAppDealsBadge()
}
