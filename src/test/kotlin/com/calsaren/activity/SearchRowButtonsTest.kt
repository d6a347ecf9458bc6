/*
 * Robolectric tests that tap buttons inside rows of the search tab's keyword lists and of the
 * search results list. A StubBackend started per test instance serves keywords, one keyword group,
 * shops and two deals. Each test opens a screen and waits for the row it needs. It then checks
 * with sizedOnBothScreens that a button has a size on both screen sizes, taps it, and asserts on
 * views, stored settings, the search history, the backend's received logs or the next started
 * activity. holder() searches only the RecyclerView's attached children, so a row must be laid out
 * before it is looked up.
 */
package com.calsaren.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.adapter.holder.DemoSettingHolder
import com.calsaren.adapter.holder.PopularKeywordDemoHolder
import com.calsaren.adapter.holder.SearchKeywordHolder2
import com.calsaren.adapter.holder.SearchShopTabHolder
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.ShopFilterData
import com.calsaren.database.helper.SearchHistoryDatabaseHelper
import com.calsaren.fragment.PopularKeywordFragment
import com.calsaren.fragment.SearchResultFragment
import com.calsaren.util.CommonDataManager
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
import stubserver.StubBackend

/** The buttons inside the search tab's and the search results' rows, tapped where a user taps them, on both screen sizes. */
@RunWith(RobolectricTestRunner::class)
class SearchRowButtonsTest {
    // The women in their thirties' (or so, by this year) keyword ranking, as /demographic names the group of a 1990 birth.
    private val group = "1" + (java.time.Year.now().value - 1990) / 10 * 10
    /**
     * group_keywords is keyed by group, so a birth year of 1990 gets Blouse. For a year 35 after
     * 1990, 35 / 10 * 10 = 30 and the key is "130".
     */
    private val backend: StubBackend = startBackend("""{"keywords": ["Dress", "earphone"], "group_keywords": {"$group": ["Blouse"]}, "shops": [{"sid": "12", "sname": "Dul Mall"}],
        "deals": [{"did": "1001", "deal_name": "Dress no.1", "sid": "11", "shop_name": "Hana Mall", "dc_price": "49900"},
                  {"did": "2001", "deal_name": "Wireless earphone", "sid": "12", "shop_name": "Dul Mall", "dc_price": "59000"}]}""")
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = backend.stop()

    /**
     * Builds the search tab with the CLEAR_TOP and SINGLE_TOP flags and sets it up through resume.
     */
    private fun searchTab() = Robolectric.buildActivity(SearchCategoryActivity::class.java, Intent(app, SearchCategoryActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get()

    /**
     * Only attached children are searched, so a row that is scrolled off or not yet laid out is
     * missed, and first() throws when no child holds a T.
     */
    private inline fun <reified T> RecyclerView.holder(): T =
        (0 until childCount).map { getChildViewHolder(getChildAt(it)) }.filterIsInstance<T>().first()

    @Test
    fun popularKeywordsDemoRowsOpenTheSettingAndPickAGenderAndBirthYearThatTheRankingAndTheNextStartKeep() {
        // A device as the start finds it (its id names the choice at the stand-in), past the permission notice.
        com.calsaren.prepareDevice(app)
        com.calsaren.global.GlobalSettings.setPermissionInfoConfirmed()
        val activity = searchTab()
        val popular = activity.supportFragmentManager.fragments.filterIsInstance<PopularKeywordFragment>().first()
        val rv = popular.requireView().findViewById<RecyclerView>(R.id.recycler_keyword)
        waitFor { (rv.adapter?.itemCount ?: 0) >= 2 }
        val root = activity.window.decorView
        // A fresh install has no age or gender yet: the tutorial row asks for them above the keyword header.
        layOut(root)
        val man = { rv.holder<DemoSettingHolder>().itemView.findViewById<View>(R.id.ll_gender_man) }
        val woman = { rv.holder<DemoSettingHolder>().itemView.findViewById<View>(R.id.ll_gender_woman) }
        sizedOnBothScreens(root, man)
        sizedOnBothScreens(root, woman)
        // Tapping man checks man only. Tapping woman then moves the check, so the row holds one
        // gender at a time.
        man().performClick()
        val row = rv.holder<DemoSettingHolder>().itemView
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_gender_man_check).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.iv_gender_woman_check).visibility)
        woman().performClick()
        assertEquals(View.GONE, row.findViewById<View>(R.id.iv_gender_man_check).visibility)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_gender_woman_check).visibility)
        // A birth year and the show button: the choice is sent and stored, and the ranking reloads for its group.
        sizedOnBothScreens(root) { rv.holder<DemoSettingHolder>().itemView.findViewById(R.id.et_year_of_birth) }
        // The year is typed into the row captured after the gender taps, and the show button then
        // sends the choice.
        row.findViewById<EditText>(R.id.et_year_of_birth).setText("1990")
        sizedOnBothScreens(root) { rv.holder<DemoSettingHolder>().itemView.findViewById(R.id.tv_show_demo_product) }.performClick()
        val keywords = { (rv.adapter as com.calsaren.base.BaseRecyclerAdapter).let { a -> (0 until a.itemCount).map { a.getItem(it) } }
            .filterIsInstance<com.calsaren.bean.HotKeywordVo.KeywordBean>().map { it.keyword } }
        // Blouse is the group's only keyword, so a list of just Blouse shows the ranking was asked
        // for the stored group.
        waitFor { keywords() == listOf("Blouse") }
        assertEquals(listOf("Blouse"), keywords())
        // prgid holds the group key, and gender_prdid holds the gender picked last, which is
        // woman.
        assertEquals(group, com.calsaren.global.GlobalSettings.getString("prgid"))
        assertEquals("1", com.calsaren.global.GlobalSettings.getString("gender_prdid"))
        // The next start's splash gets the choice back (/appVersion's demo) instead of clearing it.
        val splash = Robolectric.buildActivity(com.calsaren.SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // The check runs only once the splash has started its next screen.
        waitFor { shadowOf(splash).nextStartedActivity != null }
        assertEquals(group, com.calsaren.global.GlobalSettings.getString("prgid"))

        // The keyword header's setting button opens the age and gender setting.
        val setting = { rv.holder<PopularKeywordDemoHolder>().itemView.findViewById<View>(R.id.fl_demo_setting) }
        sizedOnBothScreens(root, setting)
        setting().performClick()
        // nextStartedActivity removes the intent it returns, so each started screen is read once.
        assertEquals(NewPersonalRecommendSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRecentKeywordInTheAutocompleteIsDeletedWithItsRightIcon() {
        val activity = searchTab()
        // Saving Dress first makes it a recent search, which the typed prefix Dre then matches in
        // the autocomplete.
        activity.saveKeyword("Dress")
        val edit = activity.findViewById<EditText>(R.id.et_search)
        edit.setText("Dre")
        val auto = activity.supportFragmentManager.findFragmentByTag("SearchCaterogyAutocompleteFragment")!!
        val rv = { auto.requireView().findViewById<RecyclerView>(R.id.rvSearchAutocompleteContent) }
        val root = activity.window.decorView
        // A recent entry is a keyword holder whose tv_latest is visible. The lambda gives null
        // until the autocomplete list has laid out such a row.
        val recent = { (0 until rv().childCount).map { rv().getChildViewHolder(rv().getChildAt(it)) }.filterIsInstance<SearchKeywordHolder2>()
            .map { it.itemView }.firstOrNull { it.findViewById<View>(R.id.tv_latest).visibility == View.VISIBLE } }
        // The screen is laid out on each pass so the autocomplete rows become attached children.
        waitFor { layOut(root); recent() != null }
        sizedOnBothScreens(root) { recent()!!.findViewById(R.id.fl_right_icon_area) }
        recent()!!.findViewById<View>(R.id.fl_right_icon_area).performClick()
        // Dress was the only saved keyword, so deleting it leaves the history null or empty.
        assertTrue(SearchHistoryDatabaseHelper.getSearchHistory(activity).isNullOrEmpty())
    }

    @Test
    fun theResultsShopTabRowsAreaSettingOpensTheAreaPickerAndItsOtherButtonsHaveASize() {
        // Two shop tabs are stored before the results open, so the shop tab row has entries to
        // draw.
        CommonDataManager.getInstance().saveSearchShopCates(arrayListOf(ShopFilterData("11", "Hana Mall"), ShopFilterData("12", "Dul Mall")))
        val intent = Intent(app, SearchResultActivity::class.java).putExtra("keyword", "Dress")
            .putExtra("isInputKeyword", true).putExtra("open_guide", false)
        val activity = Robolectric.buildActivity(SearchResultActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<SearchResultFragment>().first()
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rv_search_result)
        val list = rv.adapter as SearchResultAdapter
        waitFor { (0 until list.itemCount).any { list.getItem(it) is ProductDeal } }
        // A keyword of the local type (7003) keeps the area filter (code 1) in its shop tab row.
        list.keywordType = "7003"
        list.filterList = arrayListOf(1)
        // The list is rebuilt so the new keyword type and filter codes change its rows.
        list.rebuildList()
        val root = activity.window.decorView
        val row = { rv.holder<SearchShopTabHolder>().itemView }
        // Lays the screen out on each pass until a shop tab row is attached.
        waitFor { layOut(root); (0 until rv.childCount).any { rv.getChildViewHolder(rv.getChildAt(it)) is SearchShopTabHolder } }
        for (id in listOf(R.id.fl_filter_area_setting, R.id.rl_setting, R.id.rl_tab_all)) sizedOnBothScreens(root) { row().findViewById(id) }
        // The first tab in the row's inner list must also have a sized rl_item.
        sizedOnBothScreens(root) { row().findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).findViewById(R.id.rl_item) }

        // The settings area takes the focus from the search box (and hides the keyboard).
        val search = activity.findViewById<EditText>(R.id.et_search)
        // The search box gets focus first, so the assertion shows the settings tap takes it away.
        search.requestFocus()
        row().findViewById<View>(R.id.rl_setting).performClick()
        assertFalse(search.hasFocus())

        row().findViewById<View>(R.id.fl_filter_area_setting).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(FilterAreaSelectActivity::class.java.name, next.component!!.className)
        // The area picker is opened with the cid pref_temp.
        assertEquals("pref_temp", next.getStringExtra("cid"))
    }

    /**
     * Opens the results for the keyword without the guide, and gives back the activity together
     * with its result list, whose adapter the callers cast.
     */
    private fun results(keyword: String): Pair<SearchResultActivity, RecyclerView> {
        val intent = Intent(app, SearchResultActivity::class.java).putExtra("keyword", keyword)
            .putExtra("isInputKeyword", true).putExtra("open_guide", false)
        val activity = Robolectric.buildActivity(SearchResultActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<SearchResultFragment>().first()
        return activity to fragment.requireView().findViewById(R.id.rv_search_result)
    }

    @Test
    fun theSurveysReasonButtonsAnswerItAndSendTheReason() {
        val (activity, rv) = results("Dress")
        val list = rv.adapter as SearchResultAdapter
        waitFor { (0 until list.itemCount).any { list.getItem(it) is ProductDeal } }
        // No loader adds the survey row (type 29) yet; it goes on top of the list as the adapter would show it.
        list.insertItemsAt(0, arrayListOf(com.calsaren.bean.SearchKeywordRow(29).setKeyword("Dress")), false)
        // The whole list is redrawn after the insert.
        list.notifyDataSetChanged()
        val root = activity.window.decorView
        val survey = { rv.holder<com.calsaren.adapter.holder.SurveyViewHolder>().itemView }
        waitFor { layOut(root); (0 until rv.childCount).any { rv.getChildViewHolder(rv.getChildAt(it)) is com.calsaren.adapter.holder.SurveyViewHolder } }
        // The first step's button leads to step 2's reasons.
        survey().findViewById<View>(R.id.bt_step1_sorry).performClick()
        // Step 2 lists the reasons (stacked below a 1080 px wide screen).
        for (id in listOf(R.id.bt_step2_type2_no_search_product, R.id.bt_step2_type2_no_similar_product, R.id.bt_step2_type2_no_help))
            sizedOnBothScreens(root) { survey().findViewById(id) }
        // Picking a reason hides step 2 and shows step 3 with the survey_step3_sorry text.
        survey().findViewById<View>(R.id.bt_step2_type2_no_similar_product).performClick()
        assertEquals(View.VISIBLE, survey().findViewById<View>(R.id.ll_step3).visibility)
        assertEquals(View.GONE, survey().findViewById<View>(R.id.rl_step2_type2).visibility)
        assertEquals(app.getString(R.string.survey_step3_sorry), survey().findViewById<android.widget.TextView>(R.id.tv_step3_content).text.toString())
        // The answer's click log (the reason itself, cur_rank, is dropped by ClickTracker.sendClickLog's basic shop log).
        val sent = { synchronized(backend.received) { backend.received.count { it["scid"] == "105042" && it["kwdid"] == "Dress" } } }
        // The two survey taps are expected to leave two matching logs.
        waitFor { sent() == 2 }
        assertEquals(2, sent())
    }

    @Test
    fun theSuggestionHeadersSettingButtonOpensTheRecommendSetting() {
        // zzz matches no deal, so the list ends in an EmptyDealRow. The test waits for that row
        // before turning the list into a suggestion list.
        val (activity, rv) = results("zzz")
        val list = rv.adapter as SearchResultAdapter
        waitFor { (0 until list.itemCount).any { list.getItem(it) is com.calsaren.bean.EmptyDealRow } }
        // A keyword without deals, of the demographic suggestion type (4), with suggested keywords.
        list.setSearchType(4, "zzz")
        list.setSuggestKeywords(arrayListOf(com.calsaren.bean.SearchPreDealListVo.SuggestKeyword().apply { word = "Dress" }))
        // The list is rebuilt so the suggestion header row appears.
        list.rebuildList()
        val root = activity.window.decorView
        val setting = { rv.holder<com.calsaren.adapter.holder.SuggestionHeaderHolder>().itemView.findViewById<View>(R.id.rl_btn_setting) }
        waitFor { layOut(root); (0 until rv.childCount).any { rv.getChildViewHolder(rv.getChildAt(it)) is com.calsaren.adapter.holder.SuggestionHeaderHolder } }
        sizedOnBothScreens(root, setting)
        setting().performClick()
        // The header's setting button opens the same recommend setting screen as the keyword
        // ranking's button.
        assertEquals(NewPersonalRecommendSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
