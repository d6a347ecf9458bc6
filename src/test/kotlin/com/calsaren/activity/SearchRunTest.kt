/*
 * Robolectric tests of the search flow. They cover the search tab's popular and recent keywords,
 * autocomplete and history, and the result list's paging, sort, list/grid switch and shop tabs.
 * They also cover the filter drawer's keyword, shop, price and option picks, the search within
 * results, likes and deal taps. Most tests open SearchResultActivity through results(), which may
 * first store filter codes, then wait for the first page of 30 deals and read the list through the
 * adapter helpers. The screens keep state in GlobalSettings, CommonDataManager and the history
 * database, so stop() clears what a later test could see. Some tests start a second StubBackend
 * for their own data and stop it in finally.
 */
package com.calsaren.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.adapter.holder.SearchKeywordHolder3
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.ShopFilterData
import com.calsaren.database.helper.SearchHistoryDatabaseHelper
import com.calsaren.fragment.PopularKeywordFragment
import com.calsaren.fragment.SearchLatestKeywordFragment
import com.calsaren.fragment.SearchResultFragment
import com.calsaren.network.MainDataLoader
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CommonDataManager
import com.calsaren.view.NewSimilarKeywordLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubBackend

/** The search tab, the keyword result list and the search within results, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SearchRunTest {
    // 33 dresses (two pages of 30) at falling prices, and one earphone of a shop whose pages open in the app.
    private val deals = (1..33).joinToString(",") {
        """{"did": "${1000 + it}", "deal_name": "Dress no.$it", "sid": "11", "shop_name": "Hana Mall", "dc_price": "${50000 - it * 100}"}"""
    } + """,{"did": "2001", "deal_name": "Wireless earphone", "sid": "12", "shop_name": "Dul Mall", "dc_price": "59000"}"""
    /**
     * Built per test instance, so every test has a fresh backend. Dress prices run from 49,900 for
     * no.1 down to 46,700 for no.33 (50000 - 33 * 100). The members, sorts, search_filters, prices
     * and shopping_options entries feed the login, sort, filter and drawer tests.
     */
    private val backend: StubBackend = startBackend("""{"keywords": ["Dress", "earphone"], "members": [{"mid": "shopper1", "encoded_mid": "c2hvcHBlcjE=", "token_authkey": "tk-1", "likes": []}],
        "shops": [{"sid": "12", "sname": "Dul Mall"}],
        "sorts": [{"fd_code": "1", "fd_name": "추천순"}, {"fd_code": "2", "fd_name": "낮은가격순"}], "search_filters": ["3", "5", "9", "98"],
        "prices": [{"fd_code": "1", "fd_name": "4만7천원 이하", "max": "47000"}], "deals": [$deals],
        "shopping_options": [{"fd_code": "1", "fd_name": "전체"}, {"fd_code": "2", "fd_name": "무료배송"}]}""")
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        backend.stop()
        CommonDataManager.getInstance().clearSearchParams() // the list/grid choice
        CommonDataManager.getInstance().setMiddleCategories(null) // the options the start's loader kept in memory
    }

    /**
     * The default intent opens the tab plainly; a test may pass an intent with a keyword to check
     * landing.
     */
    private fun searchTab(intent: Intent = Intent(app, SearchCategoryActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)) =
        Robolectric.buildActivity(SearchCategoryActivity::class.java, intent).setup().get()

    /**
     * Returns the controller rather than the activity, so tests can recreate the screen or hand it
     * a new intent.
     */
    private fun results(keyword: String, filterCodes: String? = null): ActivityController<SearchResultActivity> {
        // The search's filter codes as the start's loader stores them (/otherFilter).
        if (filterCodes != null) com.calsaren.global.GlobalSettings.setSearchFilterJson(filterCodes)
        // As SimilarKeywordLayout and the keyword holders start it.
        val intent = Intent(app, SearchResultActivity::class.java).putExtra("keyword", keyword)
            .putExtra("isInputKeyword", true).putExtra("open_guide", false)
        // setup() runs create, start and resume, so the result fragment exists when the caller
        // looks for it.
        return Robolectric.buildActivity(SearchResultActivity::class.java, intent).setup()
    }

    /**
     * first() throws if no fragment of the type is attached.
     */
    private inline fun <reified T> FragmentActivity.fragment(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().first()

    /**
     * The adapter is cast, so a result list with a different adapter fails here.
     */
    private fun SearchResultFragment.list(): SearchResultAdapter =
        requireView().findViewById<RecyclerView>(R.id.rv_search_result).adapter as SearchResultAdapter

    /** The results of [keyword] (filters 3 and 5) with their first page of 30 deals loaded. */
    private fun firstPage(keyword: String) = results(keyword, "[3,5]").get().getKeywordFragment()!!.also { f -> waitFor { f.list().deals().size == 30 } }

    /** The position of the list's first item of the kind. */
    private fun SearchResultFragment.at(kind: Class<*>) = (0 until list().itemCount).first { kind.isInstance(list().getItem(it)) }

    /** Taps the filter row's list/grid switch where it is drawn. */
    private fun SearchResultFragment.switchView() = requireActivity().window.decorView.let { root ->
        tapWhereDrawn(root, shownRow(root, requireView().findViewById(R.id.rv_search_result), at(com.calsaren.bean.FilterRow::class.java)).findViewById(R.id.rl_view_mode_switch))
    }

    // The deals, in list rows or two to a grid row.
    private fun SearchResultAdapter.deals() = (0 until itemCount).map { getItem(it) }
        .flatMap { (it as? com.calsaren.bean.GridRow)?.dealList ?: listOf(it) }.filterIsInstance<ProductDeal>()

    /**
     * Gives 0 when the view, the RecyclerView or its adapter is missing, so waitFor can poll
     * before the fragment's view exists.
     */
    private fun recyclerCount(view: View?, id: Int) = view?.findViewById<RecyclerView>(id)?.adapter?.itemCount ?: 0

    // The list's row of the given kind (the shop tabs, or the filter row with its sort and filter buttons), laid out.
    private inline fun <reified T> SearchResultFragment.row(): View {
        // Throws when the list has no item of kind T.
        val pos = (0 until list().itemCount).first { list().getItem(it) is T }
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_search_result)
        val width = app.resources.displayMetrics.widthPixels
        // Measures at exactly the screen's width with an unspecified height, then lays out 5000 px
        // tall so the scrolled-to row is bound. Without this, findViewHolderForAdapterPosition
        // could give null and the !! would throw.
        rv.scrollToPosition(pos); rv.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0); rv.layout(0, 0, width, 5000)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    // The filter row's filter button opens the drawer 500 ms later; the shops are stored as the start's loader does.
    private fun SearchResultActivity.openDrawer(fragment: SearchResultFragment): View {
        // FilterList and Filter are inner classes, so each is created from an outer instance.
        val shops = com.calsaren.bean.FilterListVo().FilterList()
        // Both shops share group G1 and are saved through ShopDbHelper, whose result is kept as
        // the search's shops.
        CommonDataManager.getInstance().setSearchShops(com.calsaren.database.helper.ShopDbHelper.replaceShops(app, listOf(
            shops.Filter().apply { sid = "11"; name = "Hana Mall"; shop_group_code = "G1" },
            shops.Filter().apply { sid = "12"; name = "Dul Mall"; shop_group_code = "G1" })))
        val filter = fragment.row<com.calsaren.bean.FilterRow>().findViewById<View>(R.id.rl_filter)
        // The button must have a size before the click, so a button that is not drawn fails here
        // instead of being clicked.
        assertTrue(filter.width > 0 && filter.height > 0)
        filter.performClick()
        // Idles the 500 ms the drawer waits before opening.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        val drawer = fragment<com.calsaren.fragment.FilterFragment>().requireView()
        // The drawer's list is laid out at 480 x 800 so its rows are bound and tests can fetch
        // holders by position.
        drawer.findViewById<RecyclerView>(R.id.recycler_view).apply { measure(0, 0); layout(0, 0, 480, 800) }
        return drawer
    }

    @Test
    fun searchTabShowsPopularKeywordsAndLatestSearches() {
        val activity = searchTab()
        val popular = activity.fragment<PopularKeywordFragment>()
        waitFor { recyclerCount(popular.view, R.id.recycler_keyword) >= 2 }
        assertTrue(recyclerCount(popular.view, R.id.recycler_keyword) >= 2)
        // A keyword row's tap searches it.
        val rv = popular.requireView().findViewById<RecyclerView>(R.id.recycler_keyword)
        // Checks that the keyword text of the first attached SearchKeywordHolder3 has a size on
        // both screens. The cast fails if no such row is shown.
        val row = sizedOnBothScreens(activity.window.decorView) { (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) }
            .filterIsInstance<SearchKeywordHolder3>().firstOrNull()?.keywordText } as TextView
        val keyword = row.text.toString()
        (row.parent as View).performClick() // the keyword's text is the tap on its row
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SearchResultActivity::class.java.name, next.component!!.className)
        assertEquals(keyword, next.getStringExtra("keyword"))
        // The top keywords show their matching deals as image cells; a cell searches its keyword.
        val image = (rv.adapter as com.calsaren.base.BaseRecyclerAdapter).items!!.indexOfFirst { (it as? com.calsaren.bean.HotKeywordVo.KeywordBean)?.keyword == "earphone" }
        sizedOnBothScreens(activity.window.decorView) { rowView(rv, image, R.id.iv_keyword_image_1) }.performClick()
        assertEquals("earphone", shadowOf(activity).nextStartedActivity.getStringExtra("keyword"))

        // Both taps are recent searches, newest first: a new start opens the tab at them.
        val again = searchTab()
        assertEquals(1, again.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager_keyword).currentItem)
        val latest = again.fragment<SearchLatestKeywordFragment>()
        val shown = latest.requireView().findViewById<RecyclerView>(R.id.recycler_keyword).adapter as com.calsaren.base.BaseRecyclerAdapter
        // earphone was tapped last, so it comes first, before the ranking keyword tapped earlier.
        assertEquals(listOf("earphone", keyword), (0 until shown.itemCount).map { shown.getItem(it) }
            .filterIsInstance<com.calsaren.bean.SearchVo>().map { it.completion })
    }

    @Test
    fun theKeywordRankingListsTheChosenGenderAndAgeGroupsKeywords() {
        // This test's own backend serves group 230's keywords, and finally stops it even when an
        // assertion fails.
        val groups = startBackend("""{"keywords": ["Dress", "earphone"], "group_keywords": {"230": ["earphone", "laptop"]}}""")
        try {
            // The group (prgid) the demo choice stored; the ranking asks /hotKeyword for it.
            com.calsaren.global.GlobalSettings.putString("prgid", "230")
            val popular = searchTab().fragment<PopularKeywordFragment>()
            val shown = popular.requireView().findViewById<RecyclerView>(R.id.recycler_keyword).adapter as com.calsaren.base.BaseRecyclerAdapter
            val keywords = { (0 until shown.itemCount).map { shown.getItem(it) }.filterIsInstance<com.calsaren.bean.HotKeywordVo.KeywordBean>().map { it.keyword } }
            waitFor { keywords().isNotEmpty() }
            // The group's list replaces the general ranking, in the order the backend gives.
            assertEquals(listOf("earphone", "laptop"), keywords())
        } finally {
            groups.stop()
        }
    }

    @Test
    fun aKeywordRankingAnswerThatIsNotASuccessShowsTheRetry() {
        // With a busy error as the answer, the test waits for the loading view to be gone, then
        // expects the empty view to show.
        withAnswers({ """{"code":"500","msg":"busy"}""" }) {
            val popular = searchTab().fragment<PopularKeywordFragment>().requireView()
            waitFor { popular.findViewById<View>(R.id.progress_loading).visibility == View.GONE }
            assertEquals(View.VISIBLE, popular.findViewById<View>(R.id.sv_empty).visibility)
        }
    }

    @Test
    fun typingAsksAutocompleteAndSearchOpensTheResults() {
        val activity = searchTab()
        val edit = activity.findViewById<EditText>(R.id.et_search)
        edit.setText("  ")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertNull(shadowOf(activity).nextStartedActivity) // a blank keyword searches nothing
        edit.setText("Dre")
        val auto = activity.supportFragmentManager.findFragmentByTag("SearchCaterogyAutocompleteFragment")!!
        // Typing Dre brings up the autocomplete fragment, found by its tag, and the test polls
        // until its list has an entry.
        waitFor { recyclerCount(auto.view, R.id.rvSearchAutocompleteContent) > 0 }
        assertTrue(recyclerCount(auto.view, R.id.rvSearchAutocompleteContent) > 0)

        // Searching starts the results with the typed Dre, and Dre becomes the newest history
        // entry.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SearchResultActivity::class.java.name, next.component!!.className)
        assertEquals("Dre", next.getStringExtra("keyword"))
        assertEquals("Dre", SearchHistoryDatabaseHelper.getSearchHistory(activity)[0].completion)
    }

    @Test
    fun aLandingKeywordGoesStraightToItsResults() {
        // As the main screen routes a "product_search" link.
        val activity = searchTab(Intent(app, SearchCategoryActivity::class.java).putExtra("keyword", "earphone")
            .putExtra("open_guide", false))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SearchResultActivity::class.java.name, next?.component?.className)
        assertEquals("earphone", next.getStringExtra("keyword"))
    }

    @Test
    fun historyKeepsTwentyNewestWithoutRepeats() {
        val activity = searchTab()
        (1..21).forEach { activity.saveKeyword("k$it") }
        // Saving k5 again moves it to the top instead of adding a second copy.
        activity.saveKeyword("k5")
        // A blank keyword is not saved, so k5 stays the newest entry.
        activity.saveKeyword("   ")
        val history = SearchHistoryDatabaseHelper.getSearchHistory(activity).map { it.completion }
        // 21 distinct keywords over a cap of 20 drop the oldest one, k1.
        assertEquals(20, history.size)
        assertEquals(listOf("k5", "k21", "k20"), history.take(3))
        assertEquals(1, history.count { it == "k5" })
        assertTrue("k1" !in history)
    }

    @Test
    fun resultsPageTheKeywordsDeals() {
        val fragment = results("Dress").get().fragment<SearchResultFragment>()
        // The first page holds 30 of the 33 dresses.
        waitFor { fragment.list().deals().size == 30 }
        assertEquals(30, fragment.list().deals().size)
        assertTrue(fragment.list().deals().all { it.deal_name!!.startsWith("Dress") })
        // Reports the last item as reached, which makes the fragment ask for the next page; the 3
        // remaining dresses bring the list to 33.
        fragment.onSearchScrolled(fragment.list().itemCount - 1, 10)
        waitFor { fragment.list().deals().size == 33 }
        assertEquals(33, fragment.list().deals().size)
        assertTrue(fragment.list().isLoadComplete())
        // The answer's total is set, so no "no results" row ends the deals.
        assertTrue((0 until fragment.list().itemCount).none { fragment.list().getItem(it) is com.calsaren.bean.EmptyDealRow })
    }

    @Test
    fun aLongListDraggedToItsEndStaysShownAndLoadsItsSecondPageOnce() = onBothScreens {
        // 46 dresses: the first page shows 30, the second the other 16.
        val dresses = (1..46).joinToString(",") { """{"did": "${3000 + it}", "deal_name": "원피스 $it", "sid": "11", "dc_price": "${30000 + it}"}""" }
        // This test's own backend has 46 deals, so the second page has 46 - 30 = 16.
        val many = startBackend("""{"deals": [$dresses]}""")
        try {
            val fragment = results("원피스", "[3,5]").get().getKeywordFragment()!!
            waitFor { fragment.list().deals().size == 30 }
            val secondPages = ArrayList<Any>()
            // Counts finished requests whose body asks from index 30, to show the second page is
            // asked for only once despite the many scrolls.
            com.calsaren.util.VolleyQueues.volleyRequestQueue.addRequestFinishedListener<Any> { if ("page_start_idx=30" in String(it.body)) secondPages.add(it) }
            // A finger drags the list up, half a screen at a time, until its last row shows.
            val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rv_search_result)
            // Each pass scrolls half the list's height. Polling ends when loading is complete and
            // the list cannot scroll further down.
            waitFor { rv.scrollBy(0, rv.height / 2); fragment.list().isLoadComplete() && !rv.canScrollVertically(1) }
            assertTrue(rv.isShown && rv.height > 0)
            assertEquals(46, fragment.list().deals().size)
            assertEquals(1, secondPages.size)
            // The filter row beside sort and filter counts all 46, as the section header does.
            assertEquals("46", fragment.row<com.calsaren.bean.FilterRow>().findViewById<TextView>(R.id.tv_section_count).text.toString())
        } finally {
            many.stop()
        }
    }

    @Test
    fun aNewSearchDropsTheLastSearchsShopAndPriceAndKeepsTheStartsFilterCodes() {
        // As the drawer left them (Dul Mall kept, Hana Mall left out, 0-1 won); the main screen's shop choice is its own.
        com.calsaren.global.GlobalSettings.setSearchShopIds("12")
        com.calsaren.global.GlobalSettings.setSearchExcludedShopIds("11")
        com.calsaren.global.GlobalSettings.setSearchPriceCode("0")
        com.calsaren.global.GlobalSettings.setSearchPriceRange("0,1")
        com.calsaren.global.GlobalSettings.setSelectedShop("13")
        // [3,98] is stored as the new search's filter codes.
        val fragment = results("Dress", "[3,98]").get().getKeywordFragment()!!
        waitFor { fragment.list().deals().size == 30 }
        assertEquals(30, fragment.list().deals().size)
        // The list uses the stored codes. The shop and price left by the earlier search do not
        // narrow it, since 30 deals still load.
        assertEquals(listOf(3, 98), fragment.list().filterList)
        // The main screen's selected shop, 13, is left untouched.
        assertEquals("13", com.calsaren.global.GlobalSettings.getSelectedShop())
    }

    @Test
    fun theStartsFilterCodesAreOrderedOthersThenTheKeywordThenTheRestWhateverOrderTheyCameIn() {
        // Given as 98, 3, 9, the codes come out as 3, 98, 9, so the list does not follow the input
        // order.
        val fragment = results("Dress", "[98,3,9]").get().getKeywordFragment()!!
        waitFor { fragment.list().deals().size == 30 }
        assertEquals(listOf(3, 98, 9), fragment.list().filterList)
    }

    @Test
    fun theChosenSortAndFiltersReachTheList() {
        // The start's loader stores the search's filter codes (/otherFilter) and the sorts (/filterList).
        val loader = MainDataLoader(Robolectric.buildActivity(Activity::class.java).setup().get())
        loader.requestAll()
        waitFor { loader.isAllLoaded }
        val activity = results("Dress").get()
        val fragment = activity.getKeywordFragment()!!
        waitFor { fragment.list().deals().isNotEmpty() }
        // The filter row heads the deals, its sort button (code 5) shows the search's sort.
        val sortButton = fragment.row<com.calsaren.bean.FilterRow>().findViewById<View>(R.id.rl_sort)
        assertEquals(View.VISIBLE, sortButton.visibility)
        assertEquals("예시인기순", fragment.row<com.calsaren.bean.FilterRow>().findViewById<TextView>(R.id.tv_sort).text.toString())
        // The search's sort button opens the sort screen with type 2; the list asks again with the pick.
        assertTrue(sortButton.width > 0 && sortButton.height > 0)
        sortButton.performClick()
        // The sort screen is started for a result, so its intent is read from
        // nextStartedActivityForResult.
        val asked = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(2, asked.getIntExtra("param_sort_type", 0))
        val sort = Robolectric.buildActivity(FilterSortActivity::class.java, asked).setup().get()
        val sorts = sort.findViewById<ListView>(R.id.lv_sort)
        // Clicks item 1, the second sort, through its adapter view. The sort screen's result code
        // and intent are then handed back to the results screen with receiveResult.
        sorts.performItemClick(sorts.adapter.getView(1, null, sorts), 1, 0L)
        shadowOf(activity).receiveResult(asked, shadowOf(sort).resultCode, shadowOf(sort).resultIntent)
        // After the pick the lowest price comes first: 1033 at 46,700 (50000 - 33 * 100).
        waitFor { fragment.list().deals().first().did == "1033" }
        assertEquals("1033", fragment.list().deals().first().did)
        assertEquals("낮은가격순", fragment.row<com.calsaren.bean.FilterRow>().findViewById<TextView>(R.id.tv_sort).text.toString())
        // The drawer's keyword within the results: no.1 and no.10 to no.19.
        activity.onFilterChanged("no.1", null)
        waitFor { fragment.list().deals().size == 11 }
        assertEquals(11, fragment.list().deals().size)
    }

    @Test
    fun filterDrawerFromTheResultsListsItsSectionsAndItsKeywordNarrowsTheList() {
        // The filter button with the search's filter codes: shops, keyword within the results.
        val activity = results("Dress", "[3,98]").get()
        val fragment = activity.getKeywordFragment()!!
        waitFor { fragment.list().deals().size == 30 }
        val drawer = activity.openDrawer(fragment)
        // With codes [3,98], the drawer's two section tabs read these two titles.
        assertEquals(listOf("상세검색", "쇼핑몰"), listOf(R.id.tv_menu_0, R.id.tv_menu_1).map { drawer.findViewById<android.widget.TextView>(it).text.toString() })
        val rows = drawer.findViewById<RecyclerView>(R.id.recycler_view)
        // Position 0 is the keyword-within-results row, and its hint names the search's keyword.
        val keywordRow = rows.findViewHolderForAdapterPosition(0) as com.calsaren.adapter.holder.SearchFilterHolder
        assertEquals("Dress에서 핫딜 검색", keywordRow.keywordInput.hint.toString())
        keywordRow.keywordInput.setText("no.1")
        keywordRow.searchButton.performClick()
        waitFor { fragment.list().deals().size == 11 }
        assertEquals(11, fragment.list().deals().size)
    }

    @Test
    fun theDrawerMadeAgainAfterTheScreenTurnsStillNarrowsTheList() {
        val controller = results("Dress", "[3,98]")
        controller.get().openDrawer(controller.get().getKeywordFragment()!!.also { f -> waitFor { f.list().deals().size == 30 } })
        // recreate() rebuilds the activity and its fragments, so the fragment and the drawer are
        // looked up anew afterwards.
        controller.recreate()
        val fragment = controller.get().getKeywordFragment()!!
        waitFor { fragment.list().deals().size == 30 }
        val rows = controller.get().fragment<com.calsaren.fragment.FilterFragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The recreated drawer's list is laid out again so its rows are bound.
        rows.measure(0, 0); rows.layout(0, 0, 480, 800)
        val keywordRow = rows.findViewHolderForAdapterPosition(0) as com.calsaren.adapter.holder.SearchFilterHolder
        keywordRow.keywordInput.setText("no.1")
        keywordRow.searchButton.performClick()
        waitFor { fragment.list().deals().size == 11 }
        assertEquals(11, fragment.list().deals().size)
    }

    @Test
    fun aShopChosenInTheDrawerNarrowsTheList() {
        val activity = results("e", "[3]").get() // the dresses of Hana Mall and the earphone of Dul Mall
        val fragment = activity.getKeywordFragment()!!
        waitFor { fragment.list().deals().size == 30 }
        val drawer = activity.openDrawer(fragment)
        val rows = drawer.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { rows.adapter?.itemCount == 1 } // the shops with deals of the keyword
        rows.layout(0, 0, 480, 800)
        // Tapping the single shop row leaves only that shop's deal, 2001.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { fragment.list().deals().size == 1 }
        assertEquals("2001", fragment.list().deals().single().did)
        // The section header names the search's shop, not the main screen's.
        assertEquals("업체명 : Dul Mall", fragment.row<com.calsaren.bean.SectionRow>().findViewById<TextView>(R.id.tvSectionOption).text.toString())
    }

    @Test
    fun aPriceRangeEnteredInTheDrawerNarrowsTheList() {
        // A price list as the start stores it; the drawer adds its own range row (직접입력) to it.
        com.calsaren.database.helper.PriceDatabaseHelper.replaceAll(app, listOf(com.calsaren.bean.Price().apply { code = "1"; name = "5만원 이하" }))
        val activity = results("Dress", "[9]").get()
        val fragment = activity.getKeywordFragment()!!
        waitFor { fragment.list().deals().size == 30 }
        val rows = activity.openDrawer(fragment).findViewById<RecyclerView>(R.id.recycler_view)
        val price = (0 until rows.adapter!!.itemCount).firstNotNullOf { rows.findViewHolderForAdapterPosition(it) as? com.calsaren.adapter.holder.PriceFilterHolder }.itemView
        // The range 46,700 to 47,000 keeps every n for which 50000 - 100 * n lies in it, that is n
        // = 30 to 33: 4 deals.
        price.findViewById<EditText>(R.id.et_min_price).setText("46700")
        price.findViewById<EditText>(R.id.et_max_price).setText("47000")
        price.findViewById<View>(R.id.btn_price_submit).performClick()
        waitFor { fragment.list().deals().size == 4 } // no.30 to no.33
        assertEquals(4, fragment.list().deals().size)
        // The filter row's price chip names the range; its clear lifts the price and keeps the row.
        val chip = { fragment.row<com.calsaren.bean.FilterRow>().findViewById<View>(R.id.horizontal_filter) }
        // The chip shows both bounds with thousands separators.
        assertEquals("46,700 ~ 47,000", chip().findViewById<TextView>(R.id.tv_filter).text.toString())
        val clear = chip().findViewById<View>(R.id.rl_clear)
        assertTrue(clear.width > 0 && clear.height > 0)
        // Clearing drops the price, so the first page of 30 comes back, and the row stays while
        // its chip loses tv_filter.
        clear.performClick()
        waitFor { fragment.list().deals().size == 30 }
        assertEquals(30, fragment.list().deals().size)
        assertNull(chip().findViewById(R.id.tv_filter))
        // The drawer opened again, by a swipe or by its button, shows the stored range: none.
        fun typed(list: RecyclerView) = (0 until list.adapter!!.itemCount).firstNotNullOf { list.findViewHolderForAdapterPosition(it) as? com.calsaren.adapter.holder.PriceFilterHolder }
            .itemView.let { row -> listOf(R.id.et_min_price, R.id.et_max_price).map { row.findViewById<EditText>(it).text.toString() } }
        // Opens the drawer directly through DrawerLayout, without the filter button, then lays out
        // the same list so the price row is bound again.
        activity.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer_layout).openDrawer(android.view.Gravity.RIGHT, false)
        rows.layout(0, 0, 480, 800)
        assertEquals(listOf("", ""), typed(rows))
        // Then the drawer is opened through the filter button, as openDrawer does; both ways must
        // show empty min and max fields.
        assertEquals(listOf("", ""), typed(activity.openDrawer(fragment).findViewById(R.id.recycler_view)))
    }

    @Test
    fun aPricePresetPickedInTheDrawerNarrowsTheListAndNamesItself() {
        // The price list as the start stores it (/filterList); the stand-in's data gives the preset its amounts.
        com.calsaren.database.helper.PriceDatabaseHelper.replaceAll(app, listOf(com.calsaren.bean.Price().apply { code = "1"; name = "4만7천원 이하" }))
        // Empties the price list CommonDataManager gives back, if it gives one.
        CommonDataManager.getInstance().getPrices(app)?.clear()
        val activity = results("Dress", "[9]").get()
        val fragment = activity.getKeywordFragment()!!
        waitFor { fragment.list().deals().size == 30 }
        val drawer = activity.openDrawer(fragment)
        // single() fails unless exactly one view in the drawer shows the preset's name.
        val preset = ArrayList<View>().also { drawer.findViewsWithText(it, "4만7천원 이하", View.FIND_VIEWS_WITH_TEXT) }.single()
        assertTrue(preset.width > 0 && preset.height > 0)
        tap(drawer, "4만7천원 이하")
        waitFor { fragment.list().deals().size == 4 } // no.30 to no.33
        // The backend's price entry has a max of 47000, so dids 1030 to 1033 remain.
        assertEquals(listOf("1030", "1031", "1032", "1033"), fragment.list().deals().map { it.did })
        val chip = fragment.row<com.calsaren.bean.FilterRow>().findViewById<View>(R.id.horizontal_filter)
        assertEquals("4만7천원 이하", chip.findViewById<TextView>(R.id.tv_filter).text.toString())
    }

    @Test
    fun aShopTabNarrowsTheSameKeywordToThatShop() {
        // The shop tabs as the interested-malls screen stores them, both shops in the shop table.
        CommonDataManager.getInstance().saveSearchShopCates(arrayListOf(ShopFilterData("11", "Hana Mall"), ShopFilterData("12", "Dul Mall"))
            .onEach { it.isAvailable = true })
        val fragment = results("e").get().getKeywordFragment()!!
        waitFor { fragment.list().deals().size == 30 }
        val strip = fragment.row<com.calsaren.bean.SearchShopTapRow>().findViewById<RecyclerView>(R.id.recycler_view)
        // The shop strip is scrolled to position 1 and laid out at 1080 x 200 so its second tab is
        // bound.
        strip.scrollToPosition(1); strip.measure(0, 0); strip.layout(0, 0, 1080, 200)
        strip.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.rl_item).performClick() // Dul Mall
        waitFor { fragment.list().deals().size == 1 }
        assertEquals("2001", fragment.list().deals().single().did)
        // The shop tab narrows the list without changing the searched word.
        assertEquals("e", fragment.searchWord)
        // The "all" tab lifts the shop.
        fragment.row<com.calsaren.bean.SearchShopTapRow>().findViewById<View>(R.id.rl_tab_all).performClick()
        // The all tab brings back the first page of 30.
        waitFor { fragment.list().deals().size == 30 }
        assertEquals(30, fragment.list().deals().size)
    }

    @Test
    fun listOrGridChoiceIsKeptForTheNextSearch() {
        val first = results("Dress", "[3,5]").get().fragment<SearchResultFragment>()
        waitFor { first.list().deals().isNotEmpty() }
        // The display type is read before the switch so the test can tell that it changed.
        val mode = first.list().displayType
        first.row<com.calsaren.bean.FilterRow>().findViewById<View>(R.id.rl_view_mode_switch).performClick()
        assertTrue(first.list().displayType != mode)
        // The rebuilt list keeps its filter row above the deals.
        assertEquals(30, first.list().deals().size)
        assertTrue((0 until first.list().itemCount).any { first.list().getItem(it) is com.calsaren.bean.FilterRow })
        // A new results screen for the same keyword opens with the same display type; stop()
        // clears the stored choice afterwards.
        val again = results("Dress").get().fragment<SearchResultFragment>()
        assertEquals(first.list().displayType, again.list().displayType)
    }

    // A logged-in member likes the earphone from its row of the results, laid out as wide as the screen; the row shows its
    // image in its box beside the texts.
    private fun likeFromAResultRow() {
        CommonDataManager.getInstance().shopCateList = null
        // The member's JSON matches the backend's member, whose likes start empty.
        GlobalSettings.setLoginMember(com.calsaren.util.GsonUtil.fromJson("""{"mid": "shopper1", "encoded_mid": "c2hvcHBlcjE=", "token_authkey": "tk-1"}""",
            com.calsaren.bean.TMembersVo::class.java)!!)
        val fragment = results("earphone").get().fragment<SearchResultFragment>()
        waitFor { fragment.list().deals().size == 1 }
        val width = app.resources.displayMetrics.widthPixels
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rv_search_result)
        // The list is laid out as wide as the screen, so the image check runs at the real width.
        rv.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0); rv.layout(0, 0, width, 5000)
        val pos = (0 until fragment.list().itemCount).first { fragment.list().getItem(it) is ProductDeal }
        imageBesideTexts(shownRow(fragment.requireActivity().window.decorView, rv, pos))
        val like = rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.rl_like)
        assertTrue(like.width > 0 && like.height > 0)
        // The deal must not be liked before the tap.
        assertFalse(com.calsaren.util.JjimManager.isContainsDid("2001"))
        like.performClick()
        waitFor { com.calsaren.util.JjimManager.isContainsDid("2001") }
        assertTrue(com.calsaren.util.JjimManager.isContainsDid("2001"))
    }

    @Test
    fun likeBoxOfAResultRowLikesTheDeal() = likeFromAResultRow()

    /**
     * The same flow runs again with the phone-size qualifiers set for this test only.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h731dp")
    fun likeBoxOfAResultRowLikesTheDealOnAPhone() = likeFromAResultRow()

    @Test
    fun dealTapOpensTheShopPageInTheAppUntilTheSettingsSwitchTurnsItOff() {
        val activity = results("earphone").get()
        val fragment = activity.fragment<SearchResultFragment>()
        waitFor { fragment.list().deals().size == 1 }
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rv_search_result)
        // measure(0, 0) leaves both sizes unspecified, and the layout at 1080 x 5000 binds the
        // deal row.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 5000)
        val pos = (0 until fragment.list().itemCount).first { fragment.list().getItem(it) is ProductDeal }
        fun tap(): String? {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // taps are debounced
            rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.deal_list_view).performClick()
            // peekNextStartedActivity leaves the intent in place and nextStartedActivity then
            // takes it, so the next tap starts from an empty queue.
            waitFor { shadowOf(activity).peekNextStartedActivity() != null }
            return shadowOf(activity).nextStartedActivity.component!!.className
        }
        // A fresh install uses the in-app browser: the Settings switch starts on, and off sends taps outside.
        assertEquals(NewOutsideActivity::class.java.name, tap())
        val browser = Robolectric.buildActivity(SettingActivity::class.java).setup().get().findViewById<CompoundButton>(R.id.cbWebViewSetting)
        // The switch starts checked, and clicking it turns the in-app browser off for the next
        // tap.
        assertTrue(browser.isChecked)
        browser.performClick()
        assertEquals(OutsideActivity::class.java.name, tap())
    }

    @Test
    fun similarKeywordTapSearchesIt() {
        val controller = results("Dress")
        val activity = controller.get()
        // clickKeyword at index 0 with earphone starts the results for that keyword.
        NewSimilarKeywordLayout(activity).clickKeyword(0, "earphone")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("earphone", next.getStringExtra("keyword"))
        // newIntent delivers the started intent to the same activity, so this activity must come
        // to show earphone's single deal.
        controller.newIntent(next)
        val fragment = activity.getKeywordFragment()!!
        waitFor { fragment.isReady && fragment.list().deals().size == 1 }
        assertEquals("2001", fragment.list().deals().single().did)
    }

    @Test
    fun aSearchTypedOnAResultsScreenOpenedWithoutAKeywordShowsItsResults() {
        // Two starts are tried: one with no extras, and one with open_guide false but no keyword.
        for (start in listOf(Intent(app, SearchResultActivity::class.java), Intent(app, SearchResultActivity::class.java).putExtra("open_guide", false))) {
            val controller = Robolectric.buildActivity(SearchResultActivity::class.java, start).setup()
            val edit = controller.get().findViewById<EditText>(R.id.et_search)
            edit.setText("earphone")
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            // The search typed here starts a results intent, which is fed back to the same
            // controller.
            controller.newIntent(shadowOf(controller.get()).nextStartedActivity)
            val fragment = controller.get().getKeywordFragment()!!
            waitFor { fragment.isReady && fragment.list().deals().size == 1 }
            assertEquals("2001", fragment.list().deals().single().did)
        }
    }

    @Test
    fun searchInResultsHandsTheKeywordBack() {
        val intent = Intent(app, SearchInResultActivity::class.java).putExtra("search_keyword", "Dress")
        val activity = Robolectric.buildActivity(SearchInResultActivity::class.java, intent).setup().get()
        // Tapped without typing, the button hands back the keyword given in the extra with
        // RESULT_OK, saves it to history and finishes.
        activity.findViewById<View>(R.id.btn_search).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Dress", shadowOf(activity).resultIntent.getStringExtra("search_keyword"))
        assertEquals("Dress", SearchHistoryDatabaseHelper.getSearchHistory(activity)[0].completion)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theFilterRowShowsTheCountWithItsUnitBesideIt() = onBothScreens {
        val fragment = results("Dress", "[3,5]").get().getKeywordFragment()!!
        waitFor { fragment.list().deals().size == 30 }
        val row = fragment.row<com.calsaren.bean.FilterRow>()
        val (count, unit) = listOf(R.id.tv_section_count, R.id.tv_section_count_unit).map { row.findViewById<TextView>(it) }
        // 33 is the whole list's count, read while only 30 deals are loaded.
        assertEquals("33개", count.text.toString() + unit.text)
        drawnInside(row, count); drawnInside(row, unit)
        // The same top, and the count's right edge at or before the unit's left, mean the unit
        // sits beside the count on one line without overlap.
        assertTrue(count.top == unit.top && count.right <= unit.left)
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // measures the label's text
    fun theFilterButtonShowsItsWholeLabelAndATapWhereItIsDrawnOpensTheFilterDrawer() = onBothScreens {
        val activity = results("Dress", "[3,5]").get()
        val fragment = activity.getKeywordFragment()!!
        waitFor { fragment.list().deals().size == 30 }
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rv_search_result)
        val pos = (0 until fragment.list().itemCount).first { fragment.list().getItem(it) is com.calsaren.bean.FilterRow }
        val button = shownRow(activity.window.decorView, rv, pos).findViewById<View>(R.id.rl_filter)
        val label = button.findViewById<TextView>(R.id.tv_filter)
        // The button clips its label to its paddings (12dp and 22dp on a 320dp screen).
        val inside = drawnRect(button).apply { left += button.paddingLeft; right -= button.paddingRight }
        // One line, a line width within the label's width, and a drawn rect inside the allowed
        // rect together mean the label is not cut off.
        assertTrue("필터 ${drawnRect(label)} in $inside", label.lineCount == 1 && label.layout.getLineWidth(0) <= label.width && inside.contains(drawnRect(label)))
        tapWhereDrawn(activity.window.decorView, button)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.rl_filter_container) is com.calsaren.fragment.FilterFragment)
    }

    @Test
    fun theListGridSwitchShowsTwoDealsARowThatPageOnScrollingAndSwitchesBackToListRows() = onBothScreens {
        val fragment = firstPage("Dress")
        val (root, rv) = fragment.requireActivity().window.decorView to fragment.requireView().findViewById<RecyclerView>(R.id.rv_search_result)
        fun rows() = (0 until fragment.list().itemCount).map { fragment.list().getItem(it) }.filter { it is ProductDeal || it is com.calsaren.bean.GridRow }
        // The 30 loaded deals become 15 grid rows of 2.
        fragment.switchView()
        assertEquals(List(15) { 2 }, rows().map { (it as? com.calsaren.bean.GridRow)?.size() })
        val row = shownRow(root, rv, fragment.at(com.calsaren.bean.GridRow::class.java))
        val cells = listOf(R.id.deal_left, R.id.deal_right).map { row.findViewById<View>(it) }
        sitCentred(row, cells[0], cells[1])
        // Each cell's image, title and price must be drawn inside the row.
        for (cell in cells) for (id in listOf(R.id.iv_product, R.id.tv_title, R.id.tv_product_price)) drawnInside(row, cell.findViewById(id))
        // Dragged to its end, the list adds the last 3 deals in grid rows, the last one alone.
        waitFor { rv.scrollBy(0, rv.height / 2); fragment.list().isLoadComplete() && !rv.canScrollVertically(1) }
        // With 33 deals there are 16 rows of 2 and a last row of 1.
        assertEquals(List(16) { 2 } + 1, rows().map { (it as? com.calsaren.bean.GridRow)?.size() })
        fragment.switchView()
        // Back in list rows, the rows match the deals one to one, all 33.
        assertEquals(fragment.list().deals(), rows())
        assertEquals(33, rows().size)
    }

    @Test
    fun theGridChosenForOneKeywordIsKeptForItAndLeavesAnotherKeywordInListRows() {
        // Switches the Dress results to the grid.
        firstPage("Dress").switchView()
        fun grid(f: SearchResultFragment) = (0 until f.list().itemCount).any { f.list().getItem(it) is com.calsaren.bean.GridRow }
        val earphone = results("earphone", "[3,5]").get().getKeywordFragment()!!.also { f -> waitFor { f.list().deals().size == 1 } }
        // earphone opens in list rows, then Dress opens in the grid again, so the choice is kept
        // per keyword.
        assertFalse(grid(earphone))
        assertTrue(grid(firstPage("Dress")))
    }

    /** Opens the results' drawer; it slides in over the frames the screen draws, then it takes taps. Gives the drawer. */
    private fun slidIn(activity: SearchResultActivity, fragment: SearchResultFragment): View {
        // The drawer is opened as openDrawer does. A second of idling and one draw pass into a 1 x
        // 1 bitmap then let its slide run before any tap.
        val drawer = activity.openDrawer(fragment)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        activity.window.decorView.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return drawer
    }

    @Test
    fun anOptionPickedInTheDrawerIsSentAndNamedOnItsTagAndChipNotOnTheSortButtonAndItsTagsClearLiftsIt() {
        val asked = mutableListOf<String>()
        // Records each /productList request body when it is queued, so asked.last() is the newest
        // list request.
        com.calsaren.util.VolleyQueues.volleyRequestQueue.addRequestEventListener { r, e ->
            if (e == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED && r.url.endsWith("/productList")) asked.add(String(r.body))
        }
        // The start's loader stores the options (/filterList); this search filters by option (4) and sort (5).
        val loader = MainDataLoader(Robolectric.buildActivity(Activity::class.java).setup().get())
        loader.requestAll()
        // Two middle categories match the backend's two shopping_options.
        waitFor { loader.isAllLoaded && CommonDataManager.getInstance().getMiddleCategories(app)?.size == 2 }
        val activity = results("Dress", "[4,5]").get()
        val fragment = activity.getKeywordFragment()!!
        waitFor { fragment.list().deals().size == 30 }
        val (root, drawer) = activity.window.decorView to slidIn(activity, fragment)
        fun shown(view: View, text: String) = ArrayList<View>().also { view.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull { it.isShown }
        // Taps the shown view with the option's text inside the drawer's list, after checking that
        // it has a size on both screens.
        tapWhereDrawn(root, sizedOnBothScreens(root) { shown(drawer.findViewById(R.id.recycler_view), "무료배송") })
        // The list asks with the option; the drawer's tag and the row's chip name it, the sort button keeps the sort's name.
        fun tag() = drawer.findViewById<android.view.ViewGroup>(R.id.flow_filter).let { f -> (0 until f.childCount).map { f.getChildAt(it) } }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_filter)?.text?.toString() == "무료배송" }
        val row = { fragment.row<com.calsaren.bean.FilterRow>() }
        // Polls until the newest request carries option code 2 and both the drawer's tag and the
        // row's chip show.
        waitFor { "s_shopping_orders=2" in asked.last() && tag() != null && shown(row(), "무료배송") != null }
        assertTrue(asked.last(), "s_shopping_orders=2" in asked.last())
        assertTrue(tag() != null && shown(row(), "무료배송") != null)
        assertEquals("예시인기순", row().findViewById<TextView>(R.id.tv_sort).text.toString())
        // The picked option reads in another colour than the others.
        val (picked, other) = listOf("무료배송", "전체").map { (shown(drawer.findViewById(R.id.recycler_view), it) as TextView).currentTextColor }
        assertTrue("picked $picked, other $other", picked != other)
        // No shop is left out (two shops are stored): the section header names them all.
        assertEquals("업체명 : 전체", fragment.row<com.calsaren.bean.SectionRow>().findViewById<TextView>(R.id.tvSectionOption).text.toString())
        // Taps the clear button of the option's tag in the drawer's flow of tags.
        tapWhereDrawn(root, sizedOnBothScreens(root) { tag()?.findViewById(R.id.rl_clear) })
        // Afterwards the newest request has no option parameter, and the tag and the chip are
        // gone.
        waitFor { "s_shopping_orders" !in asked.last() && tag() == null && shown(row(), "무료배송") == null }
        assertFalse(asked.last(), "s_shopping_orders" in asked.last())
        assertTrue(tag() == null && shown(row(), "무료배송") == null)
    }

    // ---- the drawer's shop list shows the pick ----

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // tells the checks' images apart
    fun aShopPickedInTheSearchDrawerShowsItsCheckAndColourAndASecondTapUnpicksIt() = onBothScreens {
        // The dresses of Hana Mall and the earphone of Dul Mall: the drawer's 쇼핑몰 lists both.
        val both = startBackend("""{"shops": [{"sid": "11", "sname": "Hana Mall"}, {"sid": "12", "sname": "Dul Mall"}], "deals": [$deals]}""")
        try {
            val activity = results("e", "[3]").get()
            val fragment = activity.getKeywordFragment()!!
            waitFor { fragment.list().deals().size == 30 }
            val (root, drawer) = activity.window.decorView to slidIn(activity, fragment)
            val shops = drawer.findViewById<RecyclerView>(R.id.recycler_view)
            // Two rows, one for each shop listed by this backend.
            waitFor { shops.adapter?.itemCount == 2 }
            shopRowsShowThePick(root, shops, "Hana Mall")
        } finally {
            both.stop()
        }
    }

    // -- the app-to-app badge of a grid cell, and the price's unit in list rows and grid cells --

    @Test
    fun anAppToAppDealsGridCellShowsItsAppBadgeAndTheGridPagesOnScrolling() = onBothScreens {
        // The sample data's earphones after 30 others: its app-to-app deal 3005 (두리마켓 앱) comes on the second page.
        val others = (1..30).joinToString("") { """{"did": "${6000 + it}", "deal_name": "이어폰 케이스 $it", "sid": "11", "dc_price": "${9000 + it}"},""" }
        // Reads the sample data file and puts 30 deals at the front of its deals list, so the
        // sample's own deals come after the first page.
        val sample = startBackend(java.io.File(StubBackend.SAMPLE_DATA).readText().replace(""""deals": [""", """"deals": [$others"""))
        try {
            val fragment = firstPage("이어폰")
            val (root, rv) = fragment.requireActivity().window.decorView to fragment.requireView().findViewById<RecyclerView>(R.id.rv_search_result)
            fragment.switchView()
            // Scrolls in grid mode until every page is loaded.
            waitFor { rv.scrollBy(0, rv.height / 2); fragment.list().isLoadComplete() && !rv.canScrollVertically(1) }
            assertEquals(33, fragment.list().deals().size)
            // 3002 and 3003 fill a row; 3005 is alone in the last.
            val last = fragment.list().getItem((0 until fragment.list().itemCount).last { fragment.list().getItem(it) is com.calsaren.bean.GridRow }) as com.calsaren.bean.GridRow
            assertEquals(listOf("3005"), last.dealList!!.map { (it as ProductDeal).did })
            // === finds the row by identity, not by equality.
            val row = shownRow(root, rv, (0 until fragment.list().itemCount).first { fragment.list().getItem(it) === last })
            val cell = row.findViewById<View>(R.id.deal_left)
            val label = cell.findViewById<TextView>(R.id.tv_company_app_to_app)
            assertEquals("두리마켓 앱", label.text.toString())
            assertEquals(android.graphics.Color.WHITE, label.currentTextColor)
            drawnInside(row, label) // inside the badge, itself inside the row
        } finally {
            sample.stop()
            CommonDataManager.getInstance().clearSearchParams() // the grid choice, for the next screen's run
        }
    }

    @Test
    fun listRowsReadThePriceWithoutItsUnitAndGridCellsWithItWhicheverWasDrawnFirst() = onBothScreens {
        val fragment = firstPage("Dress")
        val (root, rv) = fragment.requireActivity().window.decorView to fragment.requireView().findViewById<RecyclerView>(R.id.rv_search_result)
        fun price(row: View) = row.findViewById<TextView>(R.id.tv_product_price).text.toString()
        // Runs twice so list rows are drawn both before and after grid cells, and each mode must
        // keep its own price text.
        repeat(2) {
            // Dress no.1 and no.2: 49,900 and 49,800.
            assertEquals("49,900", price(shownRow(root, rv, fragment.at(ProductDeal::class.java))))
            fragment.switchView()
            val row = shownRow(root, rv, fragment.at(com.calsaren.bean.GridRow::class.java))
            // Grid cells add the unit, giving 49,900원 and 49,800원.
            assertEquals(listOf("49,900원", "49,800원"), listOf(R.id.deal_left, R.id.deal_right).map { price(row.findViewById(it)) })
            fragment.switchView()
        }
    }
}
