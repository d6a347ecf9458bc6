/*
 * Robolectric tests drive the main product screen, ProductFragmentActivity, against a StubBackend
 * that serves a JSON catalogue of menus, shops and deals. Before each test the backend is started,
 * the cached menu list is cleared and MainDataLoader.requestAll runs, so CommonDataManager holds
 * the menus the activity builds its tabs from; the current backend is stopped after each test.
 * Tests open the screen through start(), which can add the extras SplashActivity parses from a
 * landing link, and then check tab titles, fragment kinds, paging and refresh of the S_01 list,
 * the intents started, the log web view, menu management and back handling. Some tests swap in a
 * backend with a different catalogue before starting.
 */
package com.calsaren.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.SplashActivity
import com.calsaren.adapter.MainTabPagerAdapter
import com.calsaren.adapter.ProductListAdapter
import com.calsaren.adapter.holder.MenuManagementHolder
import com.calsaren.bean.GridRow
import com.calsaren.dialog.FinishingAdxDialog
import com.calsaren.fragment.HotdealTop50Fragment
import com.calsaren.fragment.MainProductFragment
import com.calsaren.fragment.NewBestGridFragment
import com.calsaren.fragment.ProductGridFragment
import com.calsaren.fragment.WebViewFragment
import com.calsaren.network.MainDataLoader
import com.calsaren.prepareDevice
import com.calsaren.util.CommonDataManager
import com.calsaren.util.WebLogQueue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubBackend
import java.time.Duration

/** The main screen as the splash starts it: tabs from the stored menus, the S_01 list, links and back. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Application context shared by device preparation, the intents and the menu reads.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: StubBackend

    @Before
    fun storeMenus() {
        prepareDevice(app)
        // 35 deals of the S_01 tab: one full page of 30, then 5; the first has an impression log.
        val deals = (1..35).joinToString(",") {
            """{"did":"${2000 + it}","deal_name":"딜 $it","sid":"11","shop_name":"하나몰","dc_price":"${1000 * it}","mids":["S_01"]""" +
                (if (it == 1) ""","is_smartclick":"Y","impression_log_url":"{base}/epLog?did=2001"}""" else "}")
        }
        // The served URLs contain {base}, which the backend replaces with its own base URL, as the
        // impression log test shows by comparing against baseUrl(). The five menus are sorted 1 to
        // 5, which fixes the tab order, and only S_77 carries a webview_url.
        backend = startBackend("""{"mdate_hhmiss":"20260101000000","settings":{"main_menu_order":["todays_pick"]},
            "menus":[{"mid":"S_01","mname":"추천","sort":1,"enable_yn":"Y"},{"mid":"S_95","mname":"베스트","sort":2,"enable_yn":"Y"},
              {"mid":"S_113","mname":"핫딜","sort":3,"enable_yn":"Y"},{"mid":"S_77","mname":"기획전","sort":4,"enable_yn":"Y","webview_url":"{base}/deal/2001"},
              {"mid":"S_04","mname":"오픈마켓","sort":5,"enable_yn":"Y"}],
            "shops":[{"sid":"11","sname":"하나몰"}],"deals":[$deals]}""")
        // The splash stores the server's lists before it hands over; its loader does the same here. The menus
        // are written on a thread of their own, after the answers; the main screen reads them through the shared list.
        CommonDataManager.getInstance().setMenuList(null)
        // The loader's host is a bare Activity built and set up by Robolectric, so no splash logic
        // runs beside it.
        val loader = MainDataLoader(Robolectric.buildActivity(Activity::class.java).setup().get())
        loader.requestAll()
        // Checking isAllLoaded alone could let the test continue before the menu list is written,
        // so the condition also requires a non-empty shared list.
        waitFor { loader.isAllLoaded && !CommonDataManager.getInstance().getMenuList(app).isNullOrEmpty() }
    }

    @After
    fun stopBackend() = backend.stop()

    /** The intent the splash sends for a start (with the extras it reads from a landing link). */
    private fun start(link: String? = null): ProductFragmentActivity {
        // With no link the intent carries no extras, which is a plain start.
        val intent = Intent(app, ProductFragmentActivity::class.java)
        // The splash is only built, not set up, so its lifecycle never runs and only
        // parseLandingBundle turns the link into extras.
        if (link != null) intent.putExtras(Robolectric.buildActivity(SplashActivity::class.java).get()
            .parseLandingBundle(Intent(Intent.ACTION_VIEW, Uri.parse(link))))
        // setup() runs create, start and resume and makes the window visible, so the pager and its
        // first fragment exist when this returns.
        return Robolectric.buildActivity(ProductFragmentActivity::class.java, intent).setup().get()
    }

    private fun mainList(activity: ProductFragmentActivity): ProductListAdapter {
        // Position 0 is the S_01 menu, sort 1, whose page is a MainProductFragment.
        val fragment = activity.pagerAdapter!!.getItem(0) as MainProductFragment
        // The list shows it through the ad adapter that wraps it.
        val adapter = MainProductFragment::class.java.getDeclaredField("adapter").apply { isAccessible = true }.get(fragment) as ProductListAdapter
        // The list is returned only once it has at least one item.
        waitFor { adapter.itemCount > 0 }
        return adapter
    }

    /**
     * Counts deals rather than rows: only GridRow items count, each adding its size(), so banner
     * rows and the footer add nothing. Thirty deals shown two per row make 15 rows summing to 30,
     * and 35 deals make 17 full rows plus a row of one, summing to 35.
     */
    private fun shownDeals(adapter: ProductListAdapter) =
        (0 until adapter.itemCount).map { adapter.getItem(it) }.filterIsInstance<GridRow>().sumOf { it.size() }

    @Test
    fun startShowsTheStoredMenusAsTabsAndTheS01TabLoadsItsRows() {
        val activity = start()
        val pager = activity.pagerAdapter!!
        assertEquals(listOf("추천", "베스트", "핫딜", "기획전", "오픈마켓"), (0 until pager.count).map { pager.getPageTitle(it).toString() })
        // The pager wraps positions, so the current item is reduced modulo the count; any multiple
        // of 5 means the first tab.
        assertEquals(0, activity.viewPager!!.currentItem % pager.count)

        // /mainInfo gives the section order, /productList the first page of 30 deals, shown two a row.
        val adapter = mainList(activity)
        waitFor { shownDeals(adapter) == 30 }
        // Repeated after the wait so a timed-out wait still fails with the counts.
        assertEquals(30, shownDeals(adapter))
    }

    @Test
    fun theTabPagerPicksEachTabsFragmentByItsMenuId() {
        val activity = start()
        // A separate adapter is built from the same menus, so the fragment class at each position
        // can be compared directly.
        val pager = MainTabPagerAdapter(activity, activity.supportFragmentManager, "S", null, null, null)
        assertEquals(listOf(MainProductFragment::class.java, NewBestGridFragment::class.java, HotdealTop50Fragment::class.java,
            WebViewFragment::class.java, ProductGridFragment::class.java), (0 until 5).map { pager.getItem(it).javaClass })
        // Positions past the end wrap around to the same cached page.
        assertTrue(pager.getItem(6) === pager.getItem(1))
    }

    @Test
    fun aLandingLinkSelectsTheTabOfItsId() {
        val activity = start("coocha://?landing=product_list&landing_val=S_113")
        // S_113 has sort 3, which puts its tab at index 2.
        assertEquals(2, activity.viewPager!!.currentItem % activity.pagerAdapter!!.count)
        assertEquals("S_113", activity.landingValue)
    }

    @Test
    fun linksThatNameNoTabOpenTheirScreens() {
        // Each call starts a fresh main screen with the link and takes the first activity that
        // screen started.
        fun opened(link: String) = shadowOf(start(link)).nextStartedActivity
        val detail = opened("coocha://?landing=product_detail&landing_val=2001")
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("2001", detail.getStringExtra("did"))
        // A plain detail link carries no referring deal.
        assertNull(detail.getStringExtra("referrer_did"))
        // A theme list with no tab of its id opens the theme's own screen.
        val theme = opened("coocha://?landing=swipe_list&landing_val=T9")
        assertEquals(SpecialThemeDetailActivity::class.java.name, theme.component!!.className)
        assertEquals("T9", theme.getStringExtra("key_special_theme_pmid"))
        val search = opened("coocha://?landing=product_search&keyword=cardigan")
        assertEquals(SearchCategoryActivity::class.java.name, search.component!!.className)
        assertEquals("cardigan", search.getStringExtra("keyword"))
    }

    @Test
    fun scrollingNearTheEndLoadsTheNextPageAndAShortPageEndsTheList() {
        val activity = start()
        val adapter = mainList(activity)
        waitFor { shownDeals(adapter) == 30 }
        // The RecyclerView inside the S_01 page whose scrolling triggers paging.
        val list = activity.pagerAdapter!!.getItem(0).requireView().findViewById<RecyclerView>(R.id.mainProductGridView)
        // The row 11 before the end asks for the next page (page_start_idx 30) as it is shown.
        list.scrollToPosition(adapter.itemCount - 11)
        // Each poll advances the main looper by 20 ms, so work posted while the row is shown gets
        // to run.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); shownDeals(adapter) == 35 }
        assertEquals(35, shownDeals(adapter))
        // The short page adds the footer last; it opens the company info.
        val footer = adapter.itemCount - 1
        assertEquals(12, adapter.getItemViewType(footer))
        // Before the click the info contents are gone; the click on layout_info makes them
        // visible.
        val info = sizedOnBothScreens(activity.window.decorView) { rowView(list, footer, R.id.layout_info) }
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(footer)!!.itemView.findViewById<View>(R.id.layout_info_contents).visibility)
        info.performClick()
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(footer)!!.itemView.findViewById<View>(R.id.layout_info_contents).visibility)
    }

    // Pulled to refresh after the short last page (its fifth deal shown alone), the list starts again from its first
    // page, and paged on, it lists the 35 deals in their order, each once.
    @Test
    fun aRefreshAfterTheLastPageListsTheDealsInTheirOrderAgain() {
        val activity = start()
        val adapter = mainList(activity)
        // The root view of the S_01 page, holding both the list and the swipe container.
        val page = activity.pagerAdapter!!.getItem(0).requireView()
        // Reaches the end of the list: waits for the first page of 30, scrolls near the end and
        // waits for all 35.
        fun toTheEnd() {
            waitFor { shownDeals(adapter) == 30 }
            page.findViewById<RecyclerView>(R.id.mainProductGridView).scrollToPosition(adapter.itemCount - 11)
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); shownDeals(adapter) == 35 }
        }
        toTheEnd()
        (androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(page.findViewById(R.id.swipe_container)) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
        toTheEnd()
        // Flattens every row into its deal ids in display order.
        val dids = (0 until adapter.itemCount).map { adapter.getItem(it) }.filterIsInstance<GridRow>()
            .flatMap { row -> (0 until row.size()).map { (row.getDeal(it) as com.calsaren.bean.ProductDeal).did } }
        // Expects 2001 to 2035 exactly once each, so rows kept from before the refresh or a
        // repeated page would make the list longer or out of order.
        assertEquals((1..35).map { "${2000 + it}" }, dids)
    }

    @Test
    fun theMallLinkBannersAllBannersButtonOpensTheBannerList() {
        // The menus stored in @Before stay in place; only the served catalogue changes.
        backend.stop()
        backend = startBackend("""{"mdate_hhmiss":"20260101000000","settings":{"main_menu_order":["todays_pick"]},
            "deals":[{"did":"2001","deal_name":"딜 1","sid":"11","dc_price":"1000","mids":["S_01"]}],
            "mall_link_banners":[{"mbid":1,"img_path":"{base}/img/","img_name":"m1.png","link_url":"{base}/deal/2001"},
              {"mbid":2,"img_path":"{base}/img/","img_name":"m2.png","link_url":"{base}/deal/2002"}]}""")
        val activity = start()
        val adapter = mainList(activity)
        // Rows of view type 1 are where the test expects the mall link section built from the
        // served data.
        waitFor { (0 until adapter.itemCount).any { adapter.getItemViewType(it) == 1 } }
        val list = activity.pagerAdapter!!.getItem(0).requireView().findViewById<RecyclerView>(R.id.mainProductGridView)
        val row = (0 until adapter.itemCount).first { adapter.getItemViewType(it) == 1 }
        sizedOnBothScreens(activity.window.decorView) { rowView(list, row, R.id.rl_banner_all) }.performClick()
        val all = shadowOf(activity).nextStartedActivity
        assertEquals(MallBannerListActivity::class.java.name, all.component!!.className)
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(1, 2), (all.getSerializableExtra("mall_link_banner_list") as List<com.calsaren.bean.ProductListVo.MallLinkBannerData>).map { it.mbid })
    }

    @Test
    fun aMallLinkRowWithShopLogosAndNoBannersShowsTheLogos() {
        // The stand-in leaves the banner list out, or sends it empty.
        for (banners in listOf("", ""","mall_link_banners":[]""")) {
            backend.stop()
            backend = startBackend("""{"mdate_hhmiss":"20260101000000","settings":{"main_menu_order":["todays_pick"]},
                "deals":[{"did":"2001","deal_name":"딜 1","sid":"11","dc_price":"1000","mids":["S_01"]}],
                "mall_link_logos":[{"mlid":1,"sid":"11","shop_name":"하나몰","img_path":"{base}/img/","img_name":"l1.png","link_url":"{base}/deal/2001"}]$banners}""")
            val activity = start()
            val adapter = mainList(activity)
            waitFor { (0 until adapter.itemCount).any { adapter.getItemViewType(it) == 1 } }
            val list = activity.pagerAdapter!!.getItem(0).requireView().findViewById<RecyclerView>(R.id.mainProductGridView)
            val row = (0 until adapter.itemCount).first { adapter.getItemViewType(it) == 1 }
            sizedOnBothScreens(activity.window.decorView) { rowView(list, row, R.id.layout_logo_1) }
            // With no banners the banner area is gone while the first shop logo view is still
            // found in the row.
            assertEquals(View.GONE, rowView(list, row, R.id.rl_banner)!!.visibility)
        }
    }

    @Test
    fun theListsImpressionLogIsLoadedInTheHiddenLogView() {
        // Clears log entries queued by earlier tests so only this screen's loads count.
        WebLogQueue.getInstance().clear()
        // The main screens of earlier tests stay registered with the process-wide LocalBroadcastManager: this test's starts afresh.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        val activity = start()
        mainList(activity)
        val logView = shadowOf(activity.findViewById<WebView>(R.id.logWebView))
        // Built from baseUrl() the same way the backend filled {base} into impression_log_url.
        val log = backend.baseUrl() + "/epLog?did=2001"
        waitFor { logView.lastLoadedUrl == log }
        assertEquals(log, logView.lastLoadedUrl)
    }

    @Test
    fun aMenuTappedInTheMenuManagementOpensAtItsTabInTheReloadedTabs() {
        // Kept as a controller so newIntent and pause/resume can be driven later.
        val main = Robolectric.buildActivity(ProductFragmentActivity::class.java, Intent(app, ProductFragmentActivity::class.java)).setup()
        val manage = Robolectric.buildActivity(MenuManagementActivity::class.java).setup().get()
        val rows = manage.findViewById<RecyclerView>(R.id.recycler_menu)
        // Without a measure and layout pass the RecyclerView creates no child views, so the holder
        // search would find nothing.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        // Held so the test can show that the new intent replaced the pager adapter.
        val before = main.get().pagerAdapter
        (0 until rows.childCount).map { rows.getChildViewHolder(rows.getChildAt(it)) as MenuManagementHolder }
            .first { it.nameText.text == "오픈마켓" }.nameText.performClick()
        // The intent menu management started is delivered back to the existing main screen as a
        // new intent.
        main.newIntent(shadowOf(manage).nextStartedActivity)
        val pager = main.get().pagerAdapter!!
        assertNotSame(before, pager)
        // The current position modulo the count must map to S_04, the tapped menu.
        assertEquals("S_04", pager.getIdAt(main.get().viewPager!!.currentItem % pager.count))
    }

    @Test
    fun aMenuHiddenInTheMenuManagementLeavesTheTabsAfterSavingAndShowsAgain() {
        val main = Robolectric.buildActivity(ProductFragmentActivity::class.java, Intent(app, ProductFragmentActivity::class.java)).setup()
        // A lambda, so each call reads the titles from whatever pager the screen holds at that
        // moment.
        val tabs = { main.get().pagerAdapter!!.let { pager -> (0 until pager.count).map { pager.getPageTitle(it).toString() } } }
        /** Opens the menu management, taps 오픈마켓's checkbox and saves; the main screen comes back. */
        fun flipOpenMarket(shownBefore: Boolean) {
            val manage = Robolectric.buildActivity(MenuManagementActivity::class.java).setup().get()
            val rows = manage.findViewById<RecyclerView>(R.id.recycler_menu)
            val holder = { (0 until rows.childCount).map { rows.getChildViewHolder(rows.getChildAt(it)) as MenuManagementHolder }
                .first { it.nameText.text == "오픈마켓" } }
            val box = sizedOnBothScreens(manage.window.decorView) { holder().itemView.findViewById(R.id.rl_checkbox) }
            // A selected checkbox means the menu is shown; the save button stays unselected until
            // something changes.
            assertEquals(shownBefore, box.isSelected)
            assertFalse(manage.findViewById<View>(R.id.rl_save).isSelected)
            box.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(!shownBefore, box.isSelected)
            // The toast names the menu; it says disabled when the menu was shown before the tap
            // and enabled otherwise.
            val toast = manage.getString(if (shownBefore) R.string.menu_management_msg_disabled else R.string.menu_management_msg_enabled, "오픈마켓")
            assertEquals(toast, org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
            val save = sizedOnBothScreens(manage.window.decorView) { manage.findViewById(R.id.rl_save) }
            assertTrue(save.isSelected)
            save.performClick()
            assertTrue(manage.isFinishing)
            // Pausing and resuming the main screen is the point at which the saved menus show up
            // in its tabs.
            main.pause().resume()
        }
        flipOpenMarket(true)
        assertEquals(listOf("추천", "베스트", "핫딜", "기획전"), tabs())
        // The next start reads the tabs from the stored menus: still hidden.
        CommonDataManager.getInstance().setMenuList(null)
        val next = start().pagerAdapter!!
        assertEquals(listOf("추천", "베스트", "핫딜", "기획전"), (0 until next.count).map { next.getPageTitle(it).toString() })
        // Flipping back with the stored menus hidden restores the fifth tab.
        flipOpenMarket(false)
        assertEquals(listOf("추천", "베스트", "핫딜", "기획전", "오픈마켓"), tabs())
    }

    @Test
    fun theMenuManagementsResetBringsBackTheSavedMenus() {
        // A main screen is set up before menu management, as in the other menu tests.
        Robolectric.buildActivity(ProductFragmentActivity::class.java, Intent(app, ProductFragmentActivity::class.java)).setup()
        val manage = Robolectric.buildActivity(MenuManagementActivity::class.java).setup().get()
        val rows = manage.findViewById<RecyclerView>(R.id.recycler_menu)
        // Looks the holder up on every call rather than keeping one view across clicks.
        val box = { sizedOnBothScreens(manage.window.decorView) { (0 until rows.childCount).map { rows.getChildViewHolder(rows.getChildAt(it)) as MenuManagementHolder }
            .first { it.nameText.text == "오픈마켓" }.itemView.findViewById(R.id.rl_checkbox) } }
        box().performClick()
        assertFalse(box().isSelected)
        // Clearing drops the unsaved uncheck, so the checkbox is selected again.
        sizedOnBothScreens(manage.window.decorView) { manage.findViewById(R.id.rl_clear) }.performClick()
        assertTrue(box().isSelected)
    }

    @Test
    fun backAsksBeforeLeavingAndOnlyConfirmFinishes() {
        val activity = start()
        // The first back press only shows a dialog; the screen is not finished.
        activity.onBackPressedDispatcher.onBackPressed()
        // Without an exit banner from the server the exit popup with its ad slot asks; it is the screen's ad dialog.
        val dialog = activity.adDialog as FinishingAdxDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.tv_cancel).performClick()
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        // A second back press shows the dialog again, so adDialog is read afresh before
        // confirming.
        activity.adDialog!!.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun closingTheReviewPromptOpensNoStorePage() {
        val activity = start()
        val dialog = com.calsaren.view.TwoButtonDialog(activity)
        dialog.setSubtitleText(activity.getString(R.string.need_google_review))
        dialog.setNoButton(activity.getString(R.string.memo_no), ReviewDialogCloseListener(dialog, activity))
        dialog.show()
        // Drains activities started by the screen's own start, so the final check sees only what
        // closing the prompt starts.
        while (shadowOf(activity).nextStartedActivity != null) Unit
        dialog.findViewById<View>(R.id.btn_no).performClick()
        assertFalse(dialog.isShowing)
        // No activity was started, so no store page was opened.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
