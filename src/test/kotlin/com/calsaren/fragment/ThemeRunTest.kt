/*
 * Drives the theme, social top-50, style-shop and shopping-talk tab fragments and the detail
 * activities they open under Robolectric, against a backend started from the sample data file. It
 * checks adapter contents, laid-out views and the intents the screens start. Each test instance
 * starts its own backend in a field and stops it after the test. Tabs are attached to a
 * ProductFragmentActivity through host, views are measured and laid out by hand before holders are
 * read or tapped, and dids flattens deal ids out of grid rows. The tests create the screen, wait
 * for the loaded rows, lay out, tap, then read the started intent or the reloaded rows; scenarios
 * kept in private functions run once at the default configuration and once with phone qualifiers.
 */
package com.calsaren.fragment

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.activity.NewStyleShopDetailActivity
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.activity.SpecialThemeDetailActivity
import com.calsaren.activity.drawnRect
import com.calsaren.activity.likeTwoCellsWhereDrawn
import com.calsaren.activity.rowView
import com.calsaren.activity.shownRow
import com.calsaren.activity.sizedOnBothScreens
import com.calsaren.activity.startBackend
import com.calsaren.activity.waitFor
import com.calsaren.adapter.MainStyleShopAdapter
import com.calsaren.adapter.SocialTopAdapter
import com.calsaren.adapter.SpecialThemeDetailAdapter
import com.calsaren.adapter.SwipeThemeAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.bean.GridRow
import com.calsaren.bean.MainStyleShopListRow
import com.calsaren.bean.NewSocialTopVo
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SpecialThemeGridRow
import com.calsaren.bean.SpecialThemeMoreRow
import org.junit.After
import com.calsaren.bean.TMembersVo
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CommonDataManager
import com.calsaren.util.GsonUtil
import com.calsaren.util.JjimManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.StubBackend
import java.io.File

/** The theme, social top-50, style-shop and shopping-talk tabs and their detail screens, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class ThemeRunTest {
    /**
     * JUnit makes a new ThemeRunTest for every test method, so this field starts a fresh backend
     * from the SAMPLE_DATA file's text before each test, and stop() ends it.
     */
    private val backend = startBackend(File(StubBackend.SAMPLE_DATA).readText())

    /**
     * Runs after every test, passed or failed, so the backend started by this instance's field
     * does not outlive its test.
     */
    @After
    fun stop() = backend.stop()

    /** A tab fragment on the main screen, which holds the move-top button that the tabs look up. */
    private fun <T : Fragment> host(fragment: T): T {
        // setup() takes the activity through create, start and resume; every host call builds a
        // new activity, so a test that hosts twice has two activities, each with its own queue of
        // started intents.
        val activity = Robolectric.buildActivity(ProductFragmentActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously into the content frame, so its view exists
        // when host returns and callers can read tab.view at once.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** Lays the view out as a frame would (the looper here runs no frames). */
    private fun <T : android.view.View> list(root: android.view.View, id: Int, width: Int = 1080): T = root.findViewById<T>(id).also {
        it.measure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY), 0)
        it.layout(0, 0, width, 10000)
    }

    /**
     * Null items count as empty and only GridRow rows are read, in list order and left to right
     * inside each row, e.g. rows [1001, 1002] and [2003] give ["1001", "1002", "2003"]; a deal
     * that is not a ProductDeal throws ClassCastException.
     */
    private fun dids(adapter: BaseRecyclerAdapter) =
        adapter.items.orEmpty().filterIsInstance<GridRow>().flatMap { it.dealList.orEmpty() }.map { (it as ProductDeal).did }

    /**
     * The first tab's two themes load with their deals flattened across both; tapping the second
     * top tab replaces the list with that tab's single theme, and its more row starts the theme
     * detail with that tab's and theme's ids.
     */
    @Test
    fun themeTabShowsTheFirstTabsThemesATabTapLoadsAnotherAndMoreOpensTheDetail() {
        val tab = host(SpecialThemeFragment.newInstance(0, "S", "S_102", null))
        val adapter = tab.view!!.findViewById<RecyclerView>(R.id.rv_main).adapter as SwipeThemeAdapter
        // A lambda, so each call reads adapter.items afresh after the tab reloads.
        val themes = { adapter.items.orEmpty().filterIsInstance<SpecialThemeMoreRow>().map { it.mname } }
        waitFor { themes().isNotEmpty() }
        assertEquals(listOf("따뜻한 아우터", "홈카페"), themes())
        assertEquals(listOf("1001", "1002", "2003"), dids(adapter))

        // Laid out at 1080 px so the holder for position 0, the top tab row, exists.
        val rv = list<RecyclerView>(tab.view!!, R.id.rv_main)
        // Child 1 of ll_theme_top_tab is the second top tab; its click reloads the list, so the
        // next check must wait for the new theme names.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewGroup>(R.id.ll_theme_top_tab).getChildAt(1).performClick()
        waitFor { themes() == listOf("제철 과일") }
        assertEquals(listOf("제철 과일"), themes())

        // Taken after the reload, so the index points into the second tab's rows.
        val more = adapter.items!!.indexOfFirst { it is SpecialThemeMoreRow }
        sizedOnBothScreens(tab.requireActivity().window.decorView) { rowView(rv, more, R.id.ll_more) }.performClick()
        // nextStartedActivity removes the intent from the shadow's queue; its extras show the more
        // row carries pmid T2 and mid T21.
        val started = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(SpecialThemeDetailActivity::class.java.name, started.component!!.className)
        assertEquals("T2", started.getStringExtra("key_special_theme_pmid"))
        assertEquals("T21", started.getStringExtra("key_special_theme_mid"))
    }

    // A logged-in member on the theme tab: a theme's deals come two a row, and each cell's like box, tapped where it is
    // drawn, likes the deal and takes the like back.
    private fun themeCellsLikeWhereDrawn() {
        // Clears shopCateList on the object CommonDataManager.getInstance() returns, so the tab
        // starts without a category list held there.
        CommonDataManager.getInstance().shopCateList = null
        // Logs in a member parsed from JSON; the !! fails the test at once if parsing yields null,
        // and the likes below need this member.
        GlobalSettings.setLoginMember(GsonUtil.fromJson("""{"mid": "demo", "encoded_mid": "ZGVtbw==", "token_authkey": "tk-demo"}""", TMembersVo::class.java)!!)
        val tab = host(SpecialThemeFragment.newInstance(0, "S", "S_102", null))
        val rv = tab.view!!.findViewById<RecyclerView>(R.id.rv_main)
        val adapter = rv.adapter as SwipeThemeAdapter
        // Waits for the first theme grid row, whose two deals the like checks use.
        waitFor { adapter.items.orEmpty().any { it is SpecialThemeGridRow } }
        val at = adapter.items!!.indexOfFirst { it is SpecialThemeGridRow }
        val root = tab.requireActivity().window.decorView
        // The row goes in as a lambda rather than a view, so every use gets the view shownRow
        // finds at that moment; the row's dids are read once here.
        likeTwoCellsWhereDrawn(root, { shownRow(root, rv, at) }, (adapter.items!![at] as GridRow).dealList!!.map { (it as ProductDeal).did })
    }

    /**
     * Runs the scenario at the default configuration.
     */
    @Test
    fun themeTabCellsSitTwoARowAndTheirLikeBoxesLike() = themeCellsLikeWhereDrawn()

    /**
     * The same scenario on a 411 x 731 dp screen at 420 dpi, a density of 2.625, which is about
     * 1079 x 1919 px.
     */
    @Test
    @Config(qualifiers = "w411dp-h731dp-420dpi")
    fun themeTabCellsSitTwoARowAndTheirLikeBoxesLikeOnAPhone() = themeCellsLikeWhereDrawn()

    /**
     * Opening on a category loads that category's themes and marks its top tab as the selected
     * one.
     */
    @Test
    fun themeTabOpenedOnACategoryLoadsThatTabAndMarksIt() {
        // "T2" as the last newInstance argument opens the tab on that category instead of the
        // first, which the null above does.
        val tab = host(SpecialThemeFragment.newInstance(0, "S", "S_102", "T2"))
        val adapter = tab.view!!.findViewById<RecyclerView>(R.id.rv_main).adapter as SwipeThemeAdapter
        waitFor { adapter.items.orEmpty().any { it is SpecialThemeMoreRow } }
        assertEquals(listOf("제철 과일"), adapter.items!!.filterIsInstance<SpecialThemeMoreRow>().map { it.mname })
        // adapter.pmid holds the id of the category the tab opened on.
        assertEquals("T2", adapter.pmid)
        val tabs = list<RecyclerView>(tab.view!!, R.id.rv_main).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<ViewGroup>(R.id.ll_theme_top_tab)
        // Of the three top tabs only the opened one, index 1, has a disabled title; the others
        // stay enabled, so disabled marks the selection.
        assertEquals(listOf(true, false, true), (0..2).map { tabs.getChildAt(it).findViewById<TextView>(R.id.tv_title).isEnabled })
    }

    /**
     * Every call sends pmid T1 and mname "아우터"; mid may be null, which puts a null string extra.
     * setup() runs onCreate, so a screen that finishes while creating is already finishing when
     * this returns.
     */
    private fun themeDetail(mid: String?): SpecialThemeDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SpecialThemeDetailActivity::class.java)
            .putExtra("key_special_theme_pmid", "T1").putExtra("key_special_theme_mid", mid)
            .putExtra("key_special_theme_mname", "아우터")
        return Robolectric.buildActivity(SpecialThemeDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun themeDetailRanksTheThemesDealsUnderTheServersName() {
        val activity = themeDetail("T11")
        val adapter = activity.findViewById<RecyclerView>(R.id.rv_special_theme).adapter as SpecialThemeDetailAdapter
        waitFor { dids(adapter).isNotEmpty() }
        assertEquals(listOf("1001", "1002"), dids(adapter))
        // Each ranked row carries its rank; the two deals sit at ranks 1 and 2.
        assertEquals(listOf(1, 2), adapter.items!!.filterIsInstance<com.calsaren.bean.SpecialThemeRankRow>().map { it.rank })
        // The action bar shows the theme name from the server's answer, not the mname "아우터" that
        // the intent carried.
        assertEquals("따뜻한 아우터", activity.findViewById<TextView>(R.id.tv_action_bar_title).text.toString())
    }

    // A full next page (tabs off, as the screen sets them) ends on an odd deal and the page after it is empty: that
    // last deal still gets its row.
    @Test
    fun themeDetailShowsTheLastOddDealWhenTheFollowingPageIsEmpty() {
        val activity = themeDetail("T11")
        val adapter = activity.findViewById<RecyclerView>(R.id.rv_special_theme).adapter as SpecialThemeDetailAdapter
        waitFor { dids(adapter).isNotEmpty() }
        // Wraps the given rank entries in a response, parses it and returns its rank_deal_list; an
        // empty string gives an empty list.
        fun page(ranks: String) = GsonUtil.fromJson("""{"code": "200", "swipe_theme_info": {"rank_deal_list": [$ranks]}}""",
            com.calsaren.bean.SwipeThemeDetailVo::class.java)!!.swipe_theme_info!!.rank_deal_list
        // Ten ranks, 11 to 20; rank 11 holds two deals (d11, e11) and each other rank one, so the
        // page holds 11 deals, an odd count ending on d20.
        val full = (11..20).joinToString(",") { r ->
            val second = if (r == 11) """, {"did": "e11"}""" else ""
            """{"rank": $r, "deal_list": [{"did": "d$r"}$second]}"""
        }
        // The full page goes in with tabs off and the empty page with tabs back on; the empty page
        // must still leave d20 among the rows.
        adapter.setTabEnabled(false)
        adapter.appendRankList(page(full))
        adapter.setTabEnabled(true)
        adapter.appendRankList(page(""))
        // Expected: the first load's 1001 and 1002, then all 11 appended deals in order, d20
        // included.
        assertEquals(listOf("1001", "1002", "d11", "e11") + (12..20).map { "d$it" }, dids(adapter))
    }

    @Test
    fun themeDetailWithoutMidOrWithAnUnknownThemeToastsAndCloses() {
        // With no mid the screen finishes during setup itself, so the finishing flag and the
        // resource toast are checked with no wait.
        val noMid = themeDetail(null)
        assertTrue(noMid.isFinishing)
        assertEquals(noMid.getString(R.string.toast_theme_detaill_error), ShadowToast.getTextOfLatestToast())

        // T99 finishes only after the server answers, hence the wait; the latest toast then reads
        // the literal "no theme" instead of the resource string.
        val unknown = themeDetail("T99")
        waitFor { unknown.isFinishing }
        assertTrue(unknown.isFinishing)
        assertEquals("no theme", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun socialTop50ShowsThePartnersAndTheRankGroupsMostLikedFirst() {
        // Social top-50 tab built with newInstance(3).
        val tab = host(SocialTop50ProductFragment.newInstance(3))
        val adapter = tab.view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter as SocialTopAdapter
        val ranks = { adapter.items.orEmpty().filterIsInstance<NewSocialTopVo.RankingInfo>() }
        waitFor { ranks().isNotEmpty() }
        // rankingList holds 4 entries while the items hold 11 RankingInfo rows, so the two are
        // counted apart.
        assertEquals(4, adapter.rankingList!!.size)
        // Ranks run upward from 1 and the first rank's first deal is 3002.
        assertEquals(listOf(1, 2, 3), ranks().take(3).map { it.rank })
        assertEquals("3002", ranks()[0].deal_list!![0].did)
        assertEquals(11, ranks().size)
    }

    // A logged-in member likes a deal of the style-shop tab's grid and one of the social top-50 tab, in lists as wide as
    // the screen: each like box has a size and its tap likes the deal; the style-shop grid's two cells sit centred, each
    // one's image fills its square and its texts and like box are drawn inside the row, and a tap where each like box is
    // drawn likes its deal and takes the like back.
    private fun likeBoxesOfStyleShopAndTop50Cells() {
        // The same category-list reset and member login as the theme-cell scenario, done before
        // any like.
        CommonDataManager.getInstance().shopCateList = null
        GlobalSettings.setLoginMember(GsonUtil.fromJson("""{"mid": "demo", "encoded_mid": "ZGVtbw==", "token_authkey": "tk-demo"}""", TMembersVo::class.java)!!)
        // Display width in pixels, used to lay the top-50 list out exactly as wide as the screen.
        val width = RuntimeEnvironment.getApplication().resources.displayMetrics.widthPixels
        // likes requires a box with a nonzero size and a deal not yet liked, clicks the box, then
        // waits until JjimManager reports the did as liked.
        fun likes(box: android.view.View, did: String?) {
            assertTrue(box.width > 0 && box.height > 0)
            assertFalse(JjimManager.isContainsDid(did))
            box.performClick()
            waitFor { JjimManager.isContainsDid(did) }
            assertTrue(JjimManager.isContainsDid(did))
        }

        val shop = host(StyleShopFragment.newInstance(0, "S", "S_119", null))
        val shopAdapter = shop.view!!.findViewById<RecyclerView>(R.id.rv_main).adapter as MainStyleShopAdapter
        waitFor { dids(shopAdapter).isNotEmpty() }
        // Index of the first deal grid row of the style-shop tab.
        val cells = shopAdapter.items!!.indexOfFirst { it is GridRow }
        val root = shop.requireActivity().window.decorView
        val rv = shop.view!!.findViewById<RecyclerView>(R.id.rv_main)
        val cell = shownRow(root, rv, cells)
        // For each of the two cells the description overlay must be drawn on exactly the image's
        // rectangle.
        for (id in listOf(R.id.deal_left, R.id.deal_right)) cell.findViewById<android.view.View>(id).let {
            assertEquals(drawnRect(it.findViewById(R.id.rl_description)), drawnRect(it.findViewById(R.id.iv_product))) }
        // Likes both cells of that row where they are drawn, re-finding the row through the
        // lambda.
        likeTwoCellsWhereDrawn(root, { shownRow(root, rv, cells) }, (shopAdapter.items!![cells] as GridRow).dealList!!.map { (it as ProductDeal).did })

        // This second host call builds a new activity for the top-50 tab.
        val top = host(SocialTop50ProductFragment.newInstance(3))
        val topAdapter = top.view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter as SocialTopAdapter
        waitFor { topAdapter.items.orEmpty().any { it is NewSocialTopVo.RankingInfo } }
        // The first RankingInfo row's like box is tapped and must like that rank's first deal.
        val rank = topAdapter.items!!.indexOfFirst { it is NewSocialTopVo.RankingInfo }
        val row = list<RecyclerView>(top.view!!, R.id.recycler_view, width).findViewHolderForAdapterPosition(rank)!!.itemView
        likes(row.findViewById(R.id.rl_jjim), (topAdapter.items!![rank] as NewSocialTopVo.RankingInfo).deal_list!![0].did)
    }

    /**
     * Runs the scenario at the default configuration.
     */
    @Test
    fun likeBoxesOfStyleShopAndTop50CellsLikeTheDeal() = likeBoxesOfStyleShopAndTop50Cells()

    /**
     * Runs the scenario on the 411 x 731 dp, 420 dpi phone screen.
     */
    @Test
    @Config(qualifiers = "w411dp-h731dp-420dpi")
    fun likeBoxesOfStyleShopAndTop50CellsLikeTheDealOnAPhone() = likeBoxesOfStyleShopAndTop50Cells()

    @Test
    fun styleShopTabListsTheGendersShopsAndTheFirstCategorysDealsAndSwitchesCategory() {
        val tab = host(StyleShopFragment.newInstance(0, "S", "S_119", null))
        val adapter = tab.view!!.findViewById<RecyclerView>(R.id.rv_main).adapter as MainStyleShopAdapter
        waitFor { dids(adapter).isNotEmpty() }
        // Row 0 is the shop strip row; its shop names are read in list order.
        val shops = (adapter.items!![0] as MainStyleShopListRow).shopList!!.map { it.shopName }
        assertEquals(listOf("데일리핏", "모노룩", "봄날옷장"), shops)
        assertEquals(listOf("1001", "1002"), dids(adapter))
        // The data holds a third women's shop (listed first as new): the shop strip ends in a "more" cell, sized on a small and a phone-wide
        // screen, that opens the ranking of the tab's gender.
        for (width in listOf(320, 1080)) {
            // The main list is laid out at this pass's width so the holder for row 0 exists.
            val row = tab.view!!.findViewById<RecyclerView>(R.id.rv_main).also { it.measure(android.view.View.MeasureSpec.makeMeasureSpec(width,
                android.view.View.MeasureSpec.EXACTLY), 0); it.layout(0, 0, width, 10000) }.findViewHolderForAdapterPosition(0)!!.itemView
            // scrollToPosition(3) before measuring makes the strip lay out around the fourth item,
            // the cell after the three shops; the strip is then laid out at its own measured
            // height.
            val strip = row.findViewById<RecyclerView>(R.id.rv_shop_list).also { it.scrollToPosition(3)
                it.measure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY), 0); it.layout(0, 0, width, it.measuredHeight) }
            // Four items: the three shops plus the trailing more cell.
            assertEquals(4, strip.adapter!!.itemCount)
            val more = strip.findViewHolderForAdapterPosition(3)!!.itemView
            assertTrue(more.width > 0 && more.height > 0)
            // Only the 1080 pass clicks, so exactly one activity is started and the read below
            // gets it.
            if (width == 1080) more.performClick()
        }
        val ranking = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(com.calsaren.activity.StyleShopRankingActivity::class.java.name, ranking.component!!.className)
        // "1" is the gender the tab shows by default; the men's switch in the next test stores
        // "2".
        assertEquals("1", ranking.getStringExtra("SELECTED_GENDER"))

        // The category menu is the first child of sv_clearances; its child 1 is the second
        // category, whose tap reloads the deals to 1003 alone.
        val menu = tab.view!!.findViewById<ViewGroup>(R.id.sv_clearances).getChildAt(0) as ViewGroup
        menu.getChildAt(1).performClick()
        waitFor { dids(adapter) == listOf("1003") }
        assertEquals(listOf("1003"), dids(adapter))
    }

    @Test
    fun styleShopGenderSwitchListsTheMensShopsAndKeepsTheChoice() {
        val tab = host(StyleShopFragment.newInstance(0, "S", "S_119", null))
        val adapter = tab.view!!.findViewById<RecyclerView>(R.id.rv_main).adapter as MainStyleShopAdapter
        // The safe cast and orEmpty let this read as an empty list before the shop row arrives.
        val shops = { (adapter.items.orEmpty().firstOrNull() as? MainStyleShopListRow)?.shopList.orEmpty().map { it.shopName } }
        waitFor { shops().isNotEmpty() }
        val rv = tab.view!!.findViewById<RecyclerView>(R.id.rv_main)
        val root = tab.requireActivity().window.decorView
        // The men's switch reloads the strip to a single shop and stores "2" under gender_prdid.
        sizedOnBothScreens(root) { rowView(rv, 0, R.id.ll_men) }.performClick()
        waitFor { shops() == listOf("맨즈핏") }
        assertEquals(listOf("맨즈핏"), shops())
        assertEquals("2", com.calsaren.global.GlobalSettings.getPreference("gender_prdid"))

        // Switching back must restore the three women's shops.
        sizedOnBothScreens(root) { rowView(rv, 0, R.id.ll_women) }.performClick()
        waitFor { shops() == listOf("데일리핏", "모노룩", "봄날옷장") }
        assertEquals(listOf("데일리핏", "모노룩", "봄날옷장"), shops())

        // The ranking opens at the gender shown.
        sizedOnBothScreens(root) { rowView(rv, 0, R.id.rl_move_ranking) }.performClick()
        val ranking = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(com.calsaren.activity.StyleShopRankingActivity::class.java.name, ranking.component!!.className)
        // After the switch back the ranking gets "1", the gender now shown, not the "2" stored
        // before.
        assertEquals("1", ranking.getStringExtra("SELECTED_GENDER"))
    }

    @Test
    fun styleShopTabWithNoGenderChosenListsTheDefaultGendersShops() {
        // The splash stores gender "0" when no gender is chosen.
        com.calsaren.util.CouponUtils.setRecommendPrdIds(RuntimeEnvironment.getApplication(), "0", "0")
        val tab = host(StyleShopFragment.newInstance(0, "S", "S_119", null))
        val adapter = tab.view!!.findViewById<RecyclerView>(R.id.rv_main).adapter as MainStyleShopAdapter
        // The wait also covers the shop strip, which arrives with the deals.
        waitFor { dids(adapter).isNotEmpty() }
        // Gender "0" still gives the same three shops as the default gender.
        assertEquals(listOf("데일리핏", "모노룩", "봄날옷장"), (adapter.items!![0] as MainStyleShopListRow).shopList!!.map { it.shopName })
    }

    @Test
    fun styleShopDetailShowsTheShopsHeader() {
        // Shop 52 with a null tab_cid.
        val intent = Intent(RuntimeEnvironment.getApplication(), NewStyleShopDetailActivity::class.java)
            .putExtra("key_shop_id", "52").putExtra("tab_cid", null as String?)
        val activity = Robolectric.buildActivity(NewStyleShopDetailActivity::class.java, intent).setup().get()
        // The name is filled in once the shop's answer arrives.
        waitFor { activity.findViewById<TextView>(R.id.tv_shop_name).text.isNotEmpty() }
        assertEquals("모노룩", activity.findViewById<TextView>(R.id.tv_shop_name).text.toString())
        assertEquals("미니멀 여성복", activity.findViewById<TextView>(R.id.tv_description).text.toString())
        // Two sub categories make one page, so the tab strip stays hidden.
        assertEquals(android.view.View.GONE, activity.findViewById<android.view.View>(R.id.tab_page_indicator).visibility)
        // The one page is where the pager looks, at the start and after a swipe to the next page.
        val pager = activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager_category)
        // Lays the whole window out, then looks for a category fragment whose view is a direct
        // child of the pager, starts at the pager's scrollX and has a width, that is, the page now
        // showing.
        fun pageInView(): Boolean {
            com.calsaren.activity.layOut(activity.window.decorView)
            return activity.supportFragmentManager.fragments.filterIsInstance<StyleShopDetailCateFragment>()
                .any { it.view?.parent === pager && it.requireView().left == pager.scrollX && it.requireView().width > 0 }
        }
        waitFor { pageInView() }
        assertTrue(pageInView())
        pager.arrowScroll(android.view.View.FOCUS_RIGHT)
        // Idles the main looper so work the scroll posted has run before checking again.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(pageInView())
        // The toolbar's back button closes the screen.
        com.calsaren.activity.sizedOnBothScreens(activity.window.decorView) { activity.findViewById(R.id.rl_action_bar_left) }
        activity.findViewById<android.view.View>(R.id.rl_action_bar_left).performClick()
        // The back click sets the finishing flag synchronously, so no wait is needed.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun styleShopDetailsSortButtonAsksAgainWithTheChosenSortAndNamesIt() {
        // Records the body of every queued request whose URL ends in /dealList, so the sort sent
        // can be read from the last one.
        val asked = mutableListOf<String>()
        com.calsaren.util.VolleyQueues.volleyRequestQueue.addRequestEventListener { r, e ->
            if (e == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED && r.url.endsWith("/dealList")) asked.add(String(r.body))
        }
        // The style-shop tab's best shop (모노룩, after the new one) opens its detail.
        val tab = host(StyleShopFragment.newInstance(0, "S", "S_119", null))
        waitFor { dids(tab.view!!.findViewById<RecyclerView>(R.id.rv_main).adapter as BaseRecyclerAdapter).isNotEmpty() }
        // A lambda so each read finds the shop strip inside the current row 0; the nullable cast
        // allows null before that row is bound.
        val strip = { rowView(tab.view!!.findViewById(R.id.rv_main), 0, R.id.rv_shop_list) as RecyclerView? }
        // Position 1 is 모노룩, the best shop after the new one at position 0.
        val shop = sizedOnBothScreens(tab.requireActivity().window.decorView) { strip()?.findViewHolderForAdapterPosition(1)?.itemView?.findViewById(R.id.tv_shop_name) }
        (shop.parent as android.view.View).performClick() // the shop's name is the tap on its cell
        val opened = shadowOf(tab.requireActivity()).nextStartedActivity
        // The opened detail is for shop 52, 모노룩.
        assertEquals("52", opened.getStringExtra("key_shop_id"))
        // Keeps the controller, not just the activity, so the test can pause and resume the detail
        // around the sort screen.
        val detail = Robolectric.buildActivity(NewStyleShopDetailActivity::class.java, opened).setup()
        val page = { detail.get().supportFragmentManager.fragments.filterIsInstance<StyleShopDetailCateFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rv_main) }
        // Empty until the first category page exists and has an adapter.
        val deals = { page()?.adapter?.let { dids(it as BaseRecyclerAdapter) }.orEmpty() }
        val label = { rowView(page()!!, 0, R.id.tv_sort) as TextView }
        waitFor { deals().isNotEmpty() }
        assertEquals(listOf("1001", "1002"), deals())
        // The first load names the default sort, 추천순, in the section row.
        assertEquals("추천순", label().text.toString())
        // The section row's sort button opens the shop's sorts; 낮은가격순 asks again and orders the rows by it.
        sizedOnBothScreens(detail.get().window.decorView) { rowView(page()!!, 0, R.id.rl_sort) }.performClick()
        // The sort button starts a screen for a result; its intent is taken to build that screen
        // by hand.
        val sortIntent = shadowOf(detail.get()).nextStartedActivityForResult.intent
        // Pauses the detail as it would be while the sort screen covers it.
        detail.pause()
        val sort = Robolectric.buildActivity(com.calsaren.activity.FilterSortActivity::class.java, sortIntent).setup().get()
        val sorts = sort.findViewById<android.widget.ListView>(R.id.lv_sort)
        // Clicks item 1, 낮은가격순, with a view the list's own adapter makes for that position.
        sorts.performItemClick(sorts.adapter.getView(1, null, sorts), 1, 0L)
        // Hands the sort screen's result code and intent back to the detail under the same request
        // intent, which Robolectric matches to the request it started.
        shadowOf(detail.get()).receiveResult(sortIntent, shadowOf(sort).resultCode, shadowOf(sort).resultIntent)
        // Resuming lets the detail act on the result and ask for the deals again.
        detail.resume()
        // With the lower-price sort, 1002 now comes before 1001.
        waitFor { deals() == listOf("1002", "1001") }
        assertEquals(listOf("1002", "1001"), deals())
        // The message is the last body, shown if the sort parameter is missing from it.
        assertTrue(asked.last(), "s_default_order=2" in asked.last())
        assertEquals("낮은가격순", label().text.toString())
    }

    @Test
    fun styleShopDetailTabShowsItsOwnCategoryPage() {
        // Three sub categories make three pages, which the endless pager repeats.
        val three = startBackend(File(StubBackend.SAMPLE_DATA).readText().replace("""{"cid": "1002", "cname": "남성의류", "cate_list": []}""",
            """{"cid": "1002", "cname": "남성의류", "cate_list": []}, {"cid": "1003", "cname": "잡화", "cate_list": []}"""))
        // The finally stops this backend even when an assertion fails; the field's backend is
        // stopped by stop() as usual.
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), NewStyleShopDetailActivity::class.java)
                .putExtra("key_shop_id", "52").putExtra("tab_cid", "1002")
            val activity = Robolectric.buildActivity(NewStyleShopDetailActivity::class.java, intent).setup().get()
            val tabs = activity.findViewById<com.calsaren.view.CoochaSlidingTabLayout>(R.id.tab_page_indicator)
            // With three pages the tab strip turns visible once the shop's answer arrives.
            waitFor { tabs.visibility == android.view.View.VISIBLE }
            val pager = activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager_category)
            // Tabs are tapped in the order 2, 0, 1, so the pager also moves from the last tab back
            // to the first.
            for (tab in listOf(2, 0, 1)) {
                tabs.mTabStrip.getChildAt(tab).performClick()
                // Idles the main looper so the tab's page change has run.
                shadowOf(android.os.Looper.getMainLooper()).idle()
                // Category names of fragments whose views are children of the pager right now; the
                // pager also holds neighbour pages, so the check asks only that the tapped tab's
                // name is among them.
                val shown = activity.supportFragmentManager.fragments.filterIsInstance<StyleShopDetailCateFragment>()
                    .filter { f -> (0 until pager.childCount).any { pager.getChildAt(it) === f.view } }
                    .map { it.requireArguments().getString("category_name") }
                // e.g. tab 2 must have 잡화 among the pages it shows.
                assertTrue("tab $tab shows $shown", listOf("여성의류", "남성의류", "잡화")[tab] in shown)
            }
        } finally {
            three.stop()
        }
    }

    @Test
    fun styleShopDetailOfAnUnknownShopCloses() {
        // Shop 99 is not in the backend's data.
        val intent = Intent(RuntimeEnvironment.getApplication(), NewStyleShopDetailActivity::class.java).putExtra("key_shop_id", "99")
        val activity = Robolectric.buildActivity(NewStyleShopDetailActivity::class.java, intent).setup().get()
        // The screen finishes only after the answer, hence the wait.
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shoppingTalkTabListsTheTalksAndACategoryTapShowsItsOwn() {
        val tab = host(ShoppingNTalkFragment.newInstance(0, "S", "S_96", null))
        val adapter = tab.view!!.findViewById<RecyclerView>(R.id.mainProductGridView).adapter as com.calsaren.adapter.ShoppingNTalkListAdapter
        // Flattens the talks of every talk row into their contents_id values, in row order.
        val talks = { adapter.items.orEmpty().filterIsInstance<com.calsaren.bean.ShoppingNTalkRow>().flatMap { it.mShoppingNTalks.orEmpty() }.map { it.contents_id } }
        waitFor { talks().isNotEmpty() }
        assertEquals(listOf("901", "903"), talks())
        // Lays out the list at 1080 px after the first load.
        list<RecyclerView>(tab.view!!, R.id.mainProductGridView)
        // A row's two talks sit side by side, centred, each drawn inside the row (a tab made at each screen's size).
        com.calsaren.activity.onBothScreens {
            // Each screen pass hosts a new tab, so its layout uses that screen's size.
            val shown = host(ShoppingNTalkFragment.newInstance(0, "S", "S_96", null))
            val rv = shown.view!!.findViewById<RecyclerView>(R.id.mainProductGridView)
            waitFor { (rv.adapter as com.calsaren.adapter.ShoppingNTalkListAdapter).items.orEmpty().any { it is com.calsaren.bean.ShoppingNTalkRow } }
            val row = shownRow(shown.requireActivity().window.decorView, rv, (rv.adapter as com.calsaren.adapter.ShoppingNTalkListAdapter).items!!.indexOfFirst { it is com.calsaren.bean.ShoppingNTalkRow })
            // For each side exactly one of the big and small talk views must be shown; single()
            // throws if neither or both are.
            val (left, right) = listOf(listOf(R.id.view_big_left, R.id.view_small_left), listOf(R.id.view_big_right, R.id.view_small_right))
                .map { ids -> ids.map { row.findViewById<android.view.View>(it) }.single { it.isShown } }
            for (talk in listOf(left, right)) com.calsaren.activity.drawnInside(row, talk)
            com.calsaren.activity.sitCentred(row, left, right)
            // Each shows its image filling its box (the small one's 168:105 image across the top of it) and its title inside the row.
            for (talk in listOf(left, right)) {
                val (box, image) = listOf(R.id.rl_content, R.id.iv_content).map { drawnRect(talk.findViewById(it)) }
                // A small view's image must span its box's full width from the box's top; any
                // other view's image must be drawn on exactly its box's rectangle.
                val fills = if (talk is com.calsaren.view.ShoppingNTalkSmallView) box.contains(image) && image.width() == box.width() && image.top == box.top else image == box
                assertTrue("image $image in its box $box", fills)
                val title = talk.findViewById<TextView>(R.id.tv_content_name)
                assertTrue("a title", title.text.isNotBlank())
                com.calsaren.activity.drawnInside(row, title)
            }
            // A tap where the right talk is drawn opens its page.
            val activity = shown.requireActivity()
            // Clears earlier started intents so the one read next comes from this tap.
            shadowOf(activity).clearNextStartedActivities()
            com.calsaren.activity.tapWhereDrawn(activity.window.decorView, right)
            val page = shadowOf(activity).nextStartedActivity
            assertEquals(com.calsaren.activity.NewOutsideActivity::class.java.name, page!!.component!!.className)
            // The right talk is 903, the second of the two loaded, and its page URL carries that
            // id.
            assertTrue(page.getStringExtra("url")!!, page.getStringExtra("url")!!.contains("/talk/903"))
        }

        // The second category of the menu reloads the list to talk 902 alone.
        val menu = tab.view!!.findViewById<ViewGroup>(R.id.sv_clearances).getChildAt(0) as ViewGroup
        menu.getChildAt(1).performClick()
        waitFor { talks() == listOf("902") }
        assertEquals(listOf("902"), talks())
        // Lays the reloaded list out again at 1080 px.
        list<RecyclerView>(tab.view!!, R.id.mainProductGridView)
    }

    /**
     * Every call sends tid B1, rank 1 and s_cid 1914; cid goes in only when given, so null leaves
     * the extra absent rather than null.
     */
    private fun bestTheme(cid: String?): com.calsaren.activity.BestThemeDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), com.calsaren.activity.BestThemeDetailActivity::class.java)
            .putExtra("tid", "B1").putExtra("rank", 1).putExtra("s_cid", "1914")
        if (cid != null) intent.putExtra("cid", cid)
        return Robolectric.buildActivity(com.calsaren.activity.BestThemeDetailActivity::class.java, intent).setup().get()
    }

    // A logged-in member sees each cell of the first row whole and likes it where its like box is drawn.
    private fun bestThemeDetailShowsTheThemesDealsAndACategoryNarrowsThem() {
        GlobalSettings.setLoginMember(GsonUtil.fromJson("""{"mid": "demo", "encoded_mid": "ZGVtbw==", "token_authkey": "tk-demo"}""", TMembersVo::class.java)!!)
        // With no cid all four deals load and the title comes from the theme.
        val all = bestTheme(null)
        val rv = all.findViewById<RecyclerView>(R.id.rv_best_theme)
        val adapter = rv.adapter as com.calsaren.adapter.BestThemeDetailAdapter
        waitFor { dids(adapter).isNotEmpty() }
        assertEquals(listOf("3001", "3002", "3003", "3004"), dids(adapter))
        assertEquals("새 학기 디지털", all.findViewById<TextView>(R.id.tv_action_bar_title).text.toString())
        val at = adapter.items!!.indexOfFirst { it is GridRow }
        // Each cell is liked where it is drawn: the left cell is 3001 and the right 3002.
        for ((id, did) in listOf(R.id.deal_left to "3001", R.id.deal_right to "3002"))
            com.calsaren.activity.cellLikesWhereDrawn(all.window.decorView, { shownRow(all.window.decorView, rv, at) }, id, did)
        // Both cells must sit centred in the row.
        shownRow(all.window.decorView, rv, at).let { com.calsaren.activity.sitCentred(it, it.findViewById(R.id.deal_left), it.findViewById(R.id.deal_right)) }
        // Scrolled past the category row, the list shows the category bar over itself (its row is off the list by then).
        rv.scrollBy(0, 5000)
        assertEquals(android.view.View.VISIBLE, all.findViewById<android.view.View>(R.id.tab_theme_detail_indicator).visibility)

        // cid "3002" narrows the list to 3002 and 3003.
        val earphones = bestTheme("3002")
        val narrowed = earphones.findViewById<RecyclerView>(R.id.rv_best_theme).adapter as com.calsaren.adapter.BestThemeDetailAdapter
        waitFor { dids(narrowed).isNotEmpty() }
        assertEquals(listOf("3002", "3003"), dids(narrowed))
    }

    /**
     * Runs the scenario at the default configuration.
     */
    @Test
    fun bestThemeDetailShowsTheThemesDealsAndACategoryFromTheCallerNarrowsThem() = bestThemeDetailShowsTheThemesDealsAndACategoryNarrowsThem()

    /**
     * Runs the scenario on the 411 x 731 dp, 420 dpi phone screen.
     */
    @Test
    @Config(qualifiers = "w411dp-h731dp-420dpi")
    fun bestThemeDetailShowsTheThemesDealsAndACategoryFromTheCallerNarrowsThemOnAPhone() = bestThemeDetailShowsTheThemesDealsAndACategoryNarrowsThem()

    // The theme tab's header shows only the shown pair, its count and title in their boxes, with no blank lines; the
    // selected theme's title in the top tab row has a dark colour of its own.
    @Test
    fun themeTabHeaderShowsOnlyItsPairAndTheSelectedTabTitleStandsOut() = com.calsaren.activity.onBothScreens {
        val tab = host(SpecialThemeFragment.newInstance(0, "S", "S_102", null))
        val rv = tab.view!!.findViewById<RecyclerView>(R.id.rv_main)
        val adapter = rv.adapter as SwipeThemeAdapter
        waitFor { adapter.items.orEmpty().any { it is com.calsaren.bean.SpecialThemeHeaderRow } }
        val root = tab.requireActivity().window.decorView
        // The first header row, laid out and shown through shownRow.
        val header = shownRow(root, rv, adapter.items!!.indexOfFirst { it is com.calsaren.bean.SpecialThemeHeaderRow })
        val count = header.findViewById<TextView>(R.id.tv_count)
        val title = header.findViewById<TextView>(R.id.tv_title)
        assertEquals(listOf("2", "한파 대비 아우터"), listOf(count.text.toString(), title.text.toString()))
        for (v in listOf(count, title)) com.calsaren.activity.drawnInside(header, v)
        // The hot count view stays hidden for this data.
        assertFalse(header.findViewById<android.view.View>(R.id.tv_hot_count).isShown)
        // The header's height equals the count box's plus the title box's, so nothing else takes
        // vertical space.
        assertEquals(header.height, header.findViewById<android.view.View>(R.id.rl_count).height + header.findViewById<android.view.View>(R.id.rl_title).height)

        // The first two top-tab titles; the first tab is selected on open, so its title is the
        // disabled one.
        val titles = shownRow(root, rv, 0).findViewById<ViewGroup>(R.id.ll_theme_top_tab).let { t -> (0..1).map { t.getChildAt(it).findViewById<TextView>(R.id.tv_title) } }
        assertEquals(listOf(false, true), titles.map { it.isEnabled })
        val (selected, other) = titles.map { it.currentTextColor }
        // The selected colour must differ from the other, be fully opaque (alpha 255) and dark:
        // relative luminance below 0.3 on a scale where black is 0 and white is 1.
        assertTrue(selected != other && android.graphics.Color.alpha(selected) == 255 && android.graphics.Color.luminance(selected) < 0.3f)
    }

    // The bottom tab row lays the themes three a line, the second line's in ll_tab_2 (the box the holder shows); a tap where
    // a theme's title is drawn loads that theme's list.
    @Test
    fun themeTabBottomTabsSitInTheirLinesAndATapWhereDrawnLoadsTheTheme() = com.calsaren.activity.onBothScreens {
        // Runs inside onBothScreens, so each screen hosts its own tab.
        val tab = host(SpecialThemeFragment.newInstance(0, "S", "S_102", null))
        val rv = tab.view!!.findViewById<RecyclerView>(R.id.rv_main)
        val adapter = rv.adapter as SwipeThemeAdapter
        val themes = { adapter.items.orEmpty().filterIsInstance<SpecialThemeMoreRow>().map { it.mname } }
        waitFor { themes().isNotEmpty() }
        val root = tab.requireActivity().window.decorView
        // The bottom tab row is the SpecialThemeTabRow with viewType 5; the lambda finds it again
        // after each layout.
        val row = { com.calsaren.activity.shownRow(root, rv, adapter.items!!.indexOfFirst { it is com.calsaren.bean.SpecialThemeTabRow && it.viewType == 5 }) }
        val line2 = row().findViewById<ViewGroup>(R.id.ll_tab_2)
        // The fourth and fifth titles must be drawn inside ll_tab_2.
        for (id in listOf(R.id.tv_tab_4, R.id.tv_tab_5)) com.calsaren.activity.drawnInside(line2, line2.findViewById(id))
        // The third line is not shown with this data's themes.
        assertFalse(row().findViewById<android.view.View>(R.id.ll_tab_3).isShown)
        // Tapping tv_tab_2 where drawn loads 제철 과일, the same list the second top tab loads.
        com.calsaren.activity.tapWhereDrawn(root, row().findViewById<TextView>(R.id.tv_tab_2))
        waitFor { themes() == listOf("제철 과일") }
        assertEquals(listOf("제철 과일"), themes())
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // measures the text lines as a device does
    fun styleShopTabShowsSmallLogosOverNamesAndDealsOnTheFirstScreenAndTheDetailItsWholeDescription() = com.calsaren.activity.onBothScreens {
        val tab = host(StyleShopFragment.newInstance(0, "S", "S_119", null))
        val rv = tab.view!!.findViewById<RecyclerView>(R.id.rv_main)
        waitFor { dids(rv.adapter as BaseRecyclerAdapter).isNotEmpty() }
        val root = tab.requireActivity().window.decorView
        // The first screen: the first shop's logo is a small circle above its name, and the first deal row starts on it.
        val cell = (shownRow(root, rv, 0).findViewById<RecyclerView>(R.id.rv_shop_list)).getChildAt(0)
        val (logo, name) = listOf(R.id.iv_shop, R.id.tv_shop_name).map { cell.findViewById<android.view.View>(it).also { v -> com.calsaren.activity.drawnInside(cell, v) } }
        // At a 1080 px root width the logo must be narrower than 270 px and end at or above the
        // name's top.
        assertTrue("logo ${drawnRect(logo)} over name ${drawnRect(name)}", drawnRect(logo).width() < root.width / 4 && drawnRect(logo).bottom <= drawnRect(name).top)
        // The selected gender (여성) reads in another colour than the other.
        val (women, men) = listOf(R.id.ll_women, R.id.ll_men).map { (shownRow(root, rv, 0).findViewById<android.view.ViewGroup>(it).getChildAt(0) as TextView).currentTextColor }
        assertTrue("여성 $women, 남성 $men", women != men)
        // A null holder means the grid row was not laid out within the first screen.
        val deals = rv.findViewHolderForAdapterPosition((rv.adapter as BaseRecyclerAdapter).items!!.indexOfFirst { it is GridRow })
        assertTrue("first deal row on the first screen", deals != null && drawnRect(deals.itemView).top < drawnRect(rv).bottom)
        // A tap on the shop opens its detail, whose banner holds the shop's name and whole description.
        com.calsaren.activity.tapWhereDrawn(root, cell)
        val detail = Robolectric.buildActivity(NewStyleShopDetailActivity::class.java, shadowOf(tab.requireActivity()).nextStartedActivity).setup().get()
        val description = detail.findViewById<TextView>(R.id.tv_description)
        waitFor { description.text.isNotEmpty() }
        // Lays the detail window out at the full display size so the banner texts' drawn
        // rectangles are final.
        val m = detail.resources.displayMetrics
        detail.window.decorView.run { measure(android.view.View.MeasureSpec.makeMeasureSpec(m.widthPixels, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(m.heightPixels, android.view.View.MeasureSpec.EXACTLY)); layout(0, 0, m.widthPixels, m.heightPixels) }
        // The first shop's description, 캐주얼 여성복, differs from 모노룩's 미니멀 여성복 checked in an earlier
        // test.
        assertEquals("캐주얼 여성복", description.text.toString())
        for (view in listOf(description, detail.findViewById<TextView>(R.id.tv_shop_name))) com.calsaren.activity.drawnInside(detail.findViewById(R.id.rl_shop_banner), view)
        // Under the banner the page's deal count is named (2개의 상품), not a bare number.
        val page = { detail.supportFragmentManager.fragments.filterIsInstance<StyleShopDetailCateFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rv_main) }
        // The elvis operator binds tighter than >, so this reads (itemCount ?: 0) > 0 and is false
        // while there is no page.
        waitFor { page()?.adapter?.itemCount ?: 0 > 0 }
        val section = shownRow(detail.window.decorView, page()!!, 0)
        val (count, hint) = listOf(R.id.tv_count, R.id.tv_count_hint).map { section.findViewById<TextView>(it).also { v -> com.calsaren.activity.drawnInside(section, v) } }
        // Count and hint must read together as 2개의 상품, with the count ending left of the hint's
        // start and the two overlapping vertically, that is, on one line.
        assertTrue("'${count.text}' ${drawnRect(count)} '${hint.text}' ${drawnRect(hint)}", "${count.text}${hint.text}" == "2개의 상품" && drawnRect(count).right <= drawnRect(hint).left && drawnRect(hint).top < drawnRect(count).bottom)
    }

    // A compared deal (7001, field_2 type 12) among a theme's deals: a tap where its cell is drawn opens its compare detail.
    @Test
    fun themeTabsComparedDealOpensItsCompareDetailWhereTapped() = com.calsaren.activity.onBothScreens {
        // "T2" opens the tab on the category whose theme holds 7001.
        val tab = host(SpecialThemeFragment.newInstance(0, "S", "S_102", "T2"))
        val rv = tab.view!!.findViewById<RecyclerView>(R.id.rv_main)
        val adapter = rv.adapter as SwipeThemeAdapter
        waitFor { dids(adapter).contains("7001") }
        val at = adapter.items!!.indexOfFirst { it is SpecialThemeGridRow }
        val root = tab.requireActivity().window.decorView
        // The right cell is found again for each tap through the lambda, the product image is the
        // tap target, and the detail must be for 7001 with "71".
        com.calsaren.activity.tapsOpenTheCompareDetail(tab.requireActivity(), { shownRow(root, rv, at).findViewById(R.id.deal_right) }, listOf(R.id.iv_product), "7001", "71")
    }

    // The style-shop tab lists the data's new shop (데일리핏) before the best shops; its cell's logo
    // and name are drawn inside it, and a tap where the cell is drawn opens the shop's detail.
    @Test
    fun styleShopTabListsTheNewShopFirstAndItsCellOpensTheShop() = com.calsaren.activity.onBothScreens {
        // Runs inside onBothScreens, so each screen hosts its own tab.
        val tab = host(StyleShopFragment.newInstance(0, "S", "S_119", null))
        val rv = tab.view!!.findViewById<RecyclerView>(R.id.rv_main)
        waitFor { dids(rv.adapter as BaseRecyclerAdapter).isNotEmpty() }
        // The new shop, 데일리핏, is first, before the best shops.
        assertEquals(listOf("데일리핏", "모노룩", "봄날옷장"), ((rv.adapter as BaseRecyclerAdapter).items!![0] as MainStyleShopListRow).shopList!!.map { it.shopName })
        val root = tab.requireActivity().window.decorView
        // Child 0 of the shop strip is 데일리핏's cell.
        val cell = shownRow(root, rv, 0).findViewById<RecyclerView>(R.id.rv_shop_list).getChildAt(0)
        val name = cell.findViewById<TextView>(R.id.tv_shop_name)
        for (view in listOf<android.view.View>(cell.findViewById(R.id.iv_shop), name)) com.calsaren.activity.drawnInside(cell, view)
        assertEquals("데일리핏", name.text.toString())
        // A tap where the cell is drawn must start the detail for shop 54.
        com.calsaren.activity.tapWhereDrawn(root, cell)
        val opened = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(listOf(NewStyleShopDetailActivity::class.java.name, "54"), listOf(opened?.component?.className, opened?.getStringExtra("key_shop_id")))
    }
}
