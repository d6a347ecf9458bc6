package com.calsaren.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.SplashActivity
import com.calsaren.adapter.SocialTopAdapter
import com.calsaren.bean.NewSocialTopVo
import com.calsaren.database.helper.BannerDatabaseHelper
import com.calsaren.dialog.FinishAdDialog
import com.calsaren.fragment.SocialTop50ProductFragment
import com.calsaren.global.GlobalSettings
import com.calsaren.prepareDevice
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageCache
import com.calsaren.util.StartupAdManager
import com.calsaren.view.FinishingDialog
import com.calsaren.view.FloatingBannerView
import com.calsaren.view.PushAgreeDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubBackend
import java.io.File

/** What the main screen shows and does at a start, started with the intent the splash sends, against the sample data. */
@RunWith(RobolectricTestRunner::class)
class MainScreenStartTest {
    private val app = RuntimeEnvironment.getApplication()
    private var backend = startBackend(File(StubBackend.SAMPLE_DATA).readText())

    @Before
    fun device() {
        prepareDevice(app)
        GlobalSettings.setPermissionInfoConfirmed()
    }

    @After
    fun stop() = backend.stop()

    /** Runs the splash (one run of the app) until it hands over; the intent it sends to the main screen. */
    private fun splashIntent(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        var next: Intent? = null
        waitFor { next = shadowOf(splash).nextStartedActivity; next != null }
        return next!!
    }

    private fun main(intent: Intent) = Robolectric.buildActivity(ProductFragmentActivity::class.java, intent).setup()

    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 300)
    }

    @Test
    fun theSocialTop50TabRunsOnTheMainScreenAndTheMoveTopButtonMovesItsListToTheTop() {
        splashIntent()
        // A link to the tab (as the splash reads it) opens the main screen on it.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("coocha://?landing=product_list&landing_val=S_02"))
        val main = main(Intent(app, ProductFragmentActivity::class.java)
            .putExtras(Robolectric.buildActivity(SplashActivity::class.java).get().parseLandingBundle(link))).get()
        val tab = main.pagerAdapter!!.getItem(main.viewPager!!.currentItem) as SocialTop50ProductFragment
        // The pager makes the page's view as it is laid out.
        waitFor { layout(main.viewPager!!); tab.view != null }
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        waitFor { (list.adapter as SocialTopAdapter).items.orEmpty().any { it is NewSocialTopVo.RankingInfo } }
        list.scrollToPosition(6)
        layout(list)
        val first = { (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() }
        assertTrue(first() > 0)

        val button = main.findViewById<ImageView>(R.id.btn_move_top)!!
        button.visibility = View.VISIBLE
        button.performClick()
        layout(list)
        assertEquals(0, first())
        assertEquals(View.GONE, button.visibility)
    }

    @Test
    fun fromTheSecondRunTheStartPopupTheSplashHandsOnShowsItsStoredImage() {
        splashIntent()
        // The first run stores the popup banner and downloads its image.
        waitFor { ImageCache.loadObject(ImageCache.getCacheFilePath("/popup701.png")) != null }
        val intent = splashIntent()
        assertEquals("701", intent.getStringExtra("starting_banner_id"))
        main(intent)
        val popup = ShadowDialog.getLatestDialog()
        assertTrue(popup is FinishAdDialog && popup.isShowing)
        assertNotNull(popup.findViewById<ImageView>(R.id.iv_contents).drawable)
    }

    @Test
    fun withoutAStartPopupTheStartAdRoundRunsOverTheNamedSdksAndEndsInNoFill() {
        StartupAdManager.getOrCreate(null)?.destroy()
        val controller = main(splashIntent())
        val round = controller.get().startupAdManager!!
        assertSame(round, StartupAdManager.getOrCreate(null))
        // The round tries the SDKs in the order the splash read from /overseasShops: nas, mobon, mezzo, lorrera.
        assertEquals(listOf(2, 1, 3, 4), StartupAdManager::class.java.getDeclaredField("requestOrderList").apply { isAccessible = true }.get(round))
        val finished = StartupAdManager::class.java.getDeclaredField("finished").apply { isAccessible = true }
        waitFor { finished.getBoolean(round) }
        assertTrue(finished.getBoolean(round))
        // No ad popup came after the first run's push consent popup.
        assertTrue(ShadowDialog.getLatestDialog() is PushAgreeDialog)
        controller.destroy()
        assertNotSame(round, StartupAdManager.getOrCreate(null))
    }

    @Test
    fun withoutStartPopupSdksInTheDataTheStartAdRoundAsksMezzo() {
        backend.stop()
        backend = startBackend(File(StubBackend.SAMPLE_DATA).readText().replace(""""start_popup_sdks": ["nas", "mobon", "mezzo", "lorrera"],""", ""))
        StartupAdManager.getOrCreate(null)?.destroy()
        val controller = main(splashIntent())
        // /overseasShops leaves start_popup_sdk out, so the app's own default names the SDK: mezzo (3).
        assertEquals(listOf(3), StartupAdManager::class.java.getDeclaredField("requestOrderList").apply { isAccessible = true }.get(controller.get().startupAdManager))
        controller.destroy()
    }

    @Test
    fun theGenderAndAgeChosenInTheRecommendSettingStayAfterARestart() {
        val setting = Robolectric.buildActivity(NewPersonalRecommendSettingActivity::class.java,
            Intent().putExtra("type", NewPersonalRecommendSettingActivity.typeSetting())).setup().get()
        setting.findViewById<View>(R.id.rl_gender_male).performClick()
        setting.findViewById<android.widget.EditText>(R.id.et_year_of_birth).setText("1990")
        setting.findViewById<View>(R.id.bt_confirm).performClick()
        waitFor { setting.isFinishing }
        val chosen = listOf("gender_prdid", "age_prdid", "birth", "prgid").map { GlobalSettings.getString(it) }
        // The next start's splash gets the choice back from the server (/appVersion's demo) instead of clearing it.
        splashIntent()
        assertEquals(chosen, listOf("gender_prdid", "age_prdid", "birth", "prgid").map { GlobalSettings.getString(it) })
        assertEquals("2", GlobalSettings.getString("gender_prdid"))
    }

    @Test
    fun backShowsTheExitPopupWithTheBannerTheServerGives() {
        val main = main(splashIntent()).get()
        waitFor { main.terminatePopup != null }
        main.onBackPressedDispatcher.onBackPressed()
        val exit = ShadowDialog.getLatestDialog()
        assertTrue(exit is FinishingDialog && exit.isShowing)
        exit.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(main.isFinishing)
        main.onBackPressedDispatcher.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun theFirstRunOffersPushThenTheGuideAndTheSecondOpensTheRecommendPrompt() {
        val first = main(splashIntent()).get()
        GlobalSettings.setFreshInstallGuide(true)
        val consent = ShadowDialog.getLatestDialog()
        assertTrue(consent is PushAgreeDialog && consent.isShowing)
        consent.findViewById<View>(R.id.btn_no).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(GuideActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
        assertEquals(1, app.getSharedPreferences("ConfigReview", Context.MODE_PRIVATE).getInt("runingCnt", 0))

        val second = main(splashIntent()).get()
        assertFalse(ShadowDialog.getLatestDialog() is PushAgreeDialog)
        val prompt = shadowOf(second).nextStartedActivity
        assertEquals(PersonalRecommendSettingActivity::class.java.name, prompt.component!!.className)
        assertEquals(PersonalRecommendSettingActivity.TYPE_PAGER, prompt.getIntExtra("type", 0))
    }

    @Test
    fun theStartPopupsButtonsShowTheirWordsAtAFingersSizeAndATapWhereDrawnDoesTheirOwnAction() {
        splashIntent()
        waitFor { ImageCache.loadObject(ImageCache.getCacheFilePath("/popup701.png")) != null }
        onBothScreens {
            // A new day: the popup is asked for again (the screens the main screens started are left aside).
            GlobalSettings.setStartPopupCloseTime(0L)
            while (shadowOf(app).nextStartedActivity != null) { }
            val intent = splashIntent()
            for ((id, word) in listOf(R.id.btnNoMore to "오늘 하루 보지 않기", R.id.ivClose to "닫기")) {
                main(intent)
                val popup = ShadowDialog.getLatestDialog() as FinishAdDialog
                val button = reach(popup.findViewById<View>(id))
                val label = (button.parent as ViewGroup).children.filterIsInstance<TextView>().single { it.text == word }
                assertTrue("$word: ${drawnRect(label)} in ${drawnRect(button)}", label.isShown && label.lineCount == 1 && drawnRect(button).contains(drawnRect(label)))
                assertTrue(minOf(button.width, button.height) >= 40 * app.resources.displayMetrics.density)
                tapWhereDrawn(popup.window!!.decorView, button)
                assertFalse(popup.isShowing)
                // 오늘 하루 보지 않기 stores today's close (the next start asks for no popup); 닫기 also drops the stored popup.
                assertFalse(CouponUtils.isValidDate(1))
            }
            assertNull(BannerDatabaseHelper.getData(app, 1, "701"))
        }
    }

    @Test
    fun theBottomBarsSelectedTabAndTheOthersKeepTheirWordsReadableAndToldApart() {
        val main = main(splashIntent()).get()
        val fills = listOf(R.id.layout_home, R.id.layout_search).map { id ->
            val tab = sizedOnBothScreens(main.window.decorView) { main.findViewById<View>(id) } as ViewGroup
            val word = tab.getChildAt(0) as TextView
            val fill = (tab.background.current as ColorDrawable).color
            assertTrue("${word.text}: contrast ${ColorUtils.calculateContrast(word.currentTextColor, fill)}",
                ColorUtils.calculateContrast(word.currentTextColor, fill) >= 4.5)
            fill
        }
        assertTrue(main.findViewById<View>(R.id.layout_home).isSelected)
        assertNotEquals(fills[0], fills[1])
    }

    /** Runs the check on the default screen (320x470dp), then on a 411x731dp (1080x1920 px) one, laid out at its size. */
    private fun onBothSizes(check: () -> Unit) {
        check()
        RuntimeEnvironment.setQualifiers("w411dp-h731dp-420dpi")
        check()
    }

    private fun layOutScreen(root: View) = root.resources.displayMetrics.let {
        root.measure(View.MeasureSpec.makeMeasureSpec(it.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(it.heightPixels, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, it.widthPixels, it.heightPixels)
    }

    private fun dealCells(view: View): List<View> = if (view.isShown && (view.id == R.id.deal_left || view.id == R.id.deal_right)) listOf(view)
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { dealCells(group.getChildAt(it)) } }.orEmpty()

    @Test
    fun theSideMenuButtonIsDrawnOverTheEndOfTheTabRowAndATapWhereItIsDrawnOpensTheSideMenu() = onBothSizes {
        val main = main(splashIntent()).get()
        val root = main.window.decorView
        layOutScreen(root)
        val button = main.findViewById<View>(R.id.btnSlide)
        val tabs = drawnRect(main.findViewById(R.id.slidingTabs))
        assertTrue("${drawnRect(button)} in $tabs", tabs.contains(drawnRect(button)) && drawnRect(button).right == tabs.right)
        // The window draws and touches its children in one order (by z, then as laid out): the button over the bar.
        assertTrue(button.z >= main.findViewById<View>(R.id.appbar).z)
        shadowOf(main).clearNextStartedActivities()
        tapWhereDrawn(root, button)
        assertEquals(SlidingCategoryActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun theFloatingBannerIsAsWideAsItsImageRightOfTheDealCellsMiddlesWithItsCloseOnTheImage() {
        splashIntent()
        lateinit var shown: Pair<View, FloatingBannerView>
        onBothSizes {
            val main = main(splashIntent()).get()
            val root = main.window.decorView
            val banner = main.findViewById<FloatingBannerView>(R.id.view_floating_banner)
            waitFor { layOutScreen(root); dealCells(root).isNotEmpty() }
            val at = drawnRect(banner)
            assertEquals(drawnRect(banner.imageView), at)
            assertTrue("close ${drawnRect(banner.closeButton)} on $at", at.contains(drawnRect(banner.closeButton)))
            for (cell in dealCells(root).map { drawnRect(it) }) assertTrue("$at over $cell", !Rect.intersects(at, cell) || at.left >= cell.centerX())
            shadowOf(main).clearNextStartedActivities()
            tapWhereDrawn(root, banner.imageView)
            waitFor { shadowOf(main).peekNextStartedActivity() != null }
            assertEquals(NewOutsideActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
            shown = root to banner
        }
        // A closed banner stays hidden at the next starts: closed on the last one.
        tapWhereDrawn(shown.first, shown.second.closeButton)
        assertEquals(View.GONE, shown.second.visibility)
    }

    // The 오픈마켓 핫딜 tab, tapped where it is drawn, lists the compared deal 7001 (field_2 type 12) in its grid: a tap where
    // the cell's seller count or image is drawn opens the deal's compare detail with its did and oid.
    @Test
    fun aComparedDealOfTheOpenMarketTabOpensItsCompareDetailWhereTapped() = onBothScreens {
        val main = main(splashIntent()).get()
        val root = main.window.decorView
        fun tab() = main.pagerAdapter!!.let { it.getItem(main.viewPager!!.currentItem % it.count) as com.calsaren.fragment.ProductGridFragment }
        val metrics = root.resources.displayMetrics
        fun lay() = root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
            .also { root.layout(0, 0, metrics.widthPixels, metrics.heightPixels) }
        lay()
        tapWhereDrawn(root, ArrayList<View>().also { root.findViewsWithText(it, "오픈마켓 핫딜", View.FIND_VIEWS_WITH_TEXT) }.first { it.isShown })
        val at = { tab().dealAdapter?.items.orEmpty().indexOfFirst { (it as? com.calsaren.bean.GridRow)?.dealList.orEmpty().any { d -> (d as? com.calsaren.bean.ProductDeal)?.did == "7001" } } }
        waitFor { lay(); at() >= 0 }
        val grid = tab().requireView().findViewById<RecyclerView>(R.id.mainProductGridView)
        val cell = if (((tab().dealAdapter!!.items!![at()] as com.calsaren.bean.GridRow).getDeal(0) as com.calsaren.bean.ProductDeal).did == "7001") R.id.deal_left else R.id.deal_right
        assertEquals("판매처 4", shownRow(root, grid, at()).findViewById<View>(cell).findViewById<TextView>(R.id.tv_shop_name).text.toString())
        tapsOpenTheCompareDetail(main, { shownRow(root, grid, at()).findViewById(cell) }, listOf(R.id.tv_shop_name, R.id.iv_product), "7001", "71")
    }

    // ---- the start's sample data holds a menu for each tab kind it has data for, and the tracking key ----

    private fun shownTexts(view: View): List<String> = if (view is ViewGroup) view.children.toList().flatMap { shownTexts(it) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown && it.getGlobalVisibleRect(Rect()) }?.text?.toString())

    private fun lists(view: View): List<RecyclerView> = if (view is RecyclerView) listOf(view)
        else (view as? ViewGroup)?.children?.toList().orEmpty().flatMap { lists(it) }

    // From the launcher on the sample data: each new tab's title, swiped into the strip and tapped where drawn, shows its
    // page's list with rows on screen and a name from its data (a theme's deal, a talk, a style shop, a ranked deal; the
    // event banners are images).
    @Test
    fun theStartsThemeTalkStyleHotDealTop100AndEventTabsShowTheirListsWhereTheirTitlesAreTapped() = onBothScreens {
        val main = main(splashIntent()).get()
        val root = main.window.decorView
        val strip = main.findViewById<com.calsaren.view.CoochaSlidingTabLayout>(R.id.slidingTabs)
        for ((title, name) in listOf("테마" to "린넨 셔츠 원피스", "쇼핑톡" to "겨울 패딩 비교", "스타일" to "모노룩",
                "핫딜 TOP50" to "니트 가디건", "TOP100" to "쇼핑몰 베스트", "이벤트" to null)) {
            layOutScreen(root)
            val tab = strip.mTabStrip.children.first { t ->
                ArrayList<View>().also { t.findViewsWithText(it, title, View.FIND_VIEWS_WITH_TEXT) }.any { (it as TextView).text.toString() == title } }
            strip.scrollTo(tab.left, 0)
            layOutScreen(root)
            assertTrue("$title ${drawnRect(tab)} in ${drawnRect(strip)}", title in shownTexts(tab) && drawnRect(strip).contains(drawnRect(tab)))
            tapWhereDrawn(root, tab)
            assertEquals(title, strip.mTabStrip.indexOfChild(tab), main.viewPager!!.currentItem % main.pagerAdapter!!.count)
            val page = { main.pagerAdapter!!.let { it.getItem(main.viewPager!!.currentItem % it.count) }.view }
            val shown = { layOutScreen(root); page()?.let { p -> (name == null || name in shownTexts(p)) &&
                lists(p).any { l -> l.isShown && l.children.any { it.height > 0 && it.getGlobalVisibleRect(Rect()) } } } == true }
            waitFor(shown)
            assertTrue("$title shows $name: ${page()?.let { shownTexts(it) }}", shown())
        }
    }

    /** Taps the tab titled [title] where it is drawn, scrolled into the strip; gives the shown page's view, laid out. */
    private fun openTab(main: ProductFragmentActivity, title: String): () -> View? {
        val root = main.window.decorView
        val strip = main.findViewById<com.calsaren.view.CoochaSlidingTabLayout>(R.id.slidingTabs)
        layOutScreen(root)
        val tab = strip.mTabStrip.children.first { t ->
            ArrayList<View>().also { t.findViewsWithText(it, title, View.FIND_VIEWS_WITH_TEXT) }.any { (it as TextView).text.toString() == title } }
        strip.scrollTo(tab.left, 0)
        layOutScreen(root)
        tapWhereDrawn(root, tab)
        return { layOutScreen(root); main.pagerAdapter!!.let { it.getItem(main.viewPager!!.currentItem % it.count) }.view }
    }

    /** The page's shown text view [id] that reads [name]. */
    private fun shownItem(page: View?, id: Int, name: String) = ArrayList<View>().also { page?.findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }
        .firstOrNull { it.id == id && it.isShown && (it as TextView).text.toString() == name } as TextView?

    /** From the launcher on the sample data: the bottom bar's 더보기, then its row, each tapped where drawn ([check] sees the row first); gives the screen the row opens. */
    private fun <T : android.app.Activity> openFromMore(rowId: Int, next: Class<T>, check: (View) -> Unit = {}): T {
        val main = main(splashIntent()).get()
        layOutScreen(main.window.decorView)
        shadowOf(main).clearNextStartedActivities()
        tapWhereDrawn(main.window.decorView, main.findViewById(R.id.layout_more))
        val more = Robolectric.buildActivity(MoreActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val row = more.findViewById<View>(rowId)
        waitFor { layOutScreen(more.window.decorView); row.isShown }
        check(row)
        tapWhereDrawn(more.window.decorView, row)
        return Robolectric.buildActivity(next, shadowOf(more).nextStartedActivity).setup().get()
    }

    /**
     * 배송조회's lookup as a user makes it: the company box tapped where drawn, CJ대한통운 picked ([picked] gets the listed
     * companies and the box), the sample waybill typed and 조회 tapped where drawn; gives the step row and its five steps.
     */
    private fun trackSampleParcel(tracking: DeliveryTrackingActivity, picked: (List<String>, TextView) -> Unit = { _, _ -> }):
            Pair<View, List<com.calsaren.view.DeliveryStateItemView>> {
        val list = tracking.findViewById<RecyclerView>(R.id.rv_main)
        val rows = { (list.adapter as com.calsaren.adapter.DeliveryTrackingAdapter).items.orEmpty() }
        // The input row (after the history row, once a lookup was made).
        val input = { layOutScreen(tracking.window.decorView); list.findViewHolderForAdapterPosition(rows().indexOfFirst { it is com.calsaren.bean.DeliveryCodeItem })?.itemView }
        val code = { input()?.findViewById<View>(R.id.tv_delivery_code)?.takeIf { it.isShown } }
        waitFor { code() != null }
        tapWhereDrawn(tracking.window.decorView, code()!!)
        val picker = shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
        val companies = picker.items.map { it.toString() }
        picker.clickOnItem(1)
        picked(companies, code() as TextView)
        input()!!.findViewById<android.widget.EditText>(R.id.edit_waybill_number).setText("123456789012")
        tapWhereDrawn(tracking.window.decorView, input()!!.findViewById(R.id.rl_search))
        waitFor { rows().any { it is com.calsaren.bean.DeliveryStateItem } }
        val stepRow = shownRow(tracking.window.decorView, list, rows().indexOfFirst { it is com.calsaren.bean.DeliveryStateItem })
        return stepRow to listOf(R.id.view_item_1, R.id.view_item_2, R.id.view_item_3, R.id.view_item_4, R.id.view_item_5)
            .map { stepRow.findViewById<com.calsaren.view.DeliveryStateItemView>(it) }
    }

    // From the launcher on the sample data: the bottom bar's 더보기, then 배송조회, each tapped where drawn; with the tracking
    // key the splash stored from the start's settings, the screen's company picker lists the sample's parcel companies.
    // CJ대한통운 picked, the sample parcel's waybill typed and 조회 tapped where drawn: the five steps sit side by side in
    // their row, a fifth of it each, with 완료 (level 6) drawn as the current step, and the tracking row shows the place.
    @Test
    fun moreDeliveryTrackingFromTheStartListsTheSamplesParcelCompaniesAndTracksItsParcel() = onBothScreens {
        val tracking = openFromMore(R.id.rl_delivery, DeliveryTrackingActivity::class.java) { assertTrue("배송조회" in shownTexts(it)) }
        val list = tracking.findViewById<RecyclerView>(R.id.rv_main)
        val rows = { (list.adapter as com.calsaren.adapter.DeliveryTrackingAdapter).items.orEmpty() }
        val (stepRow, steps) = trackSampleParcel(tracking) { companies, code ->
            assertEquals(listOf("우체국택배", "CJ대한통운", "한진택배"), companies)
            assertEquals("CJ대한통운", code.text.toString())
        }
        for ((i, step) in steps.withIndex()) {
            for (view in listOf(step, step.mIvIcon, step.mTvText)) drawnInside(stepRow, view)
            assertTrue("step ${i + 1} ${drawnRect(step)} in ${drawnRect(stepRow)}", Math.abs(step.width - stepRow.width / 5) <= 1
                && drawnRect(step).top == drawnRect(steps[0]).top && (i == 0 || drawnRect(steps[i - 1]).right <= drawnRect(step).left))
            assertEquals(if (i == 4) R.drawable.stroke_fill__delivery_state_052_6b00ff else listOf(R.drawable.stroke_fill__delivery_state_013_8d8d8d,
                R.drawable.stroke_fill__delivery_state_023_8d8d8d, R.drawable.stroke_fill__delivery_state_033_8d8d8d,
                R.drawable.stroke_fill__delivery_state_043_8d8d8d)[i], shadowOf(step.mIvIcon.drawable).createdFromResId)
        }
        assertEquals(listOf("인수", "이동중", "배달지", "배달중", "완료"), steps.map { shownTexts(it).single() })
        val place = shownRow(tracking.window.decorView, list, rows().indexOfFirst { it is com.calsaren.bean.DeliveryInfoVo.TrackingDetails })
        drawnInside(place, place.findViewById(R.id.tv_adress))
        assertEquals("서울", place.findViewById<TextView>(R.id.tv_adress).text.toString())
        // The second screen's run looks the same parcel up again: the history keeps it once.
        assertEquals(1, com.calsaren.global.GlobalSettings.loadDeliveryHistory<com.calsaren.bean.DeliveryHistory>()
            .deliveryHistoryList!!.count { it.number == "123456789012" })
    }

    // ---- 배송조회 draws a done step, the current one and a step not reached each in a colour of its own ----

    // From the launcher: 더보기, then 배송조회, each tapped where drawn; a parcel at level 3 (이동중), its company picked, its
    // waybill typed and 조회 tapped where drawn: 인수 is done, 이동중 current and the three later steps not reached, and the
    // drawn icons of done, current and not reached are three colours apart.
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // reads the drawn icons
    fun moreDeliveryTrackingDrawsDoneCurrentAndNotReachedStepsApart() {
        backend.stop()
        backend = startBackend(File(StubBackend.SAMPLE_DATA).readText().replace(""""level": "6", "complete": true""", """"level": "3", "complete": false"""))
        onBothScreens {
            val (stepRow, steps) = trackSampleParcel(openFromMore(R.id.rl_delivery, DeliveryTrackingActivity::class.java))
            // 3 done, 2 current, 1 not reached.
            assertEquals(listOf(3, 2, 1, 1, 1), steps.map { it.mState })
            val drawn = android.graphics.Bitmap.createBitmap(stepRow.width, stepRow.height, android.graphics.Bitmap.Config.ARGB_8888)
            stepRow.draw(android.graphics.Canvas(drawn))
            val colours = steps.map { step -> drawnInside(stepRow, step.mIvIcon); drawnRect(step.mIvIcon).let { drawn.getPixel(it.centerX() - drawnRect(stepRow).left, it.centerY() - drawnRect(stepRow).top) } }
            val (done, current) = colours
            assertEquals(colours.map { Integer.toHexString(it) }.toString(), 3, setOf(done, current, colours[2]).size)
            assertEquals(listOf(colours[2], colours[2]), colours.drop(3))
        }
    }

    // From the launcher: 더보기, then 배송조회; the sample parcel's step, made at 14:00, shows its time on the 24-hour clock.
    @Test
    fun moreDeliveryTrackingShowsAnAfternoonStepsTimeOnThe24HourClock() {
        val at = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-10 14:00")!!.time
        backend.stop()
        backend = startBackend(File(StubBackend.SAMPLE_DATA).readText().replace(""""timeString"""", """"time": $at, "timeString""""))
        val tracking = openFromMore(R.id.rl_delivery, DeliveryTrackingActivity::class.java)
        trackSampleParcel(tracking)
        val list = tracking.findViewById<RecyclerView>(R.id.rv_main)
        val step = (list.adapter as com.calsaren.adapter.DeliveryTrackingAdapter).items!!.indexOfFirst { it is com.calsaren.bean.DeliveryInfoVo.TrackingDetails }
        assertEquals("14:00:00", shownRow(tracking.window.decorView, list, step).findViewById<TextView>(R.id.tv_time).text.toString())
    }

    // ---- 쇼핑톡 opens on the list of the category it marks, and the marked one reads apart ----

    // From the launcher on the sample data, 쇼핑톡 tapped where drawn: its sub-menu marks 리뷰 in a colour of its own and the
    // list holds 리뷰's talks only; a tap where 꿀팁 is drawn lists 꿀팁's talk and marks 꿀팁 instead.
    @Test
    fun theStartsTalkTabListsTheTalksOfTheCategoryItMarksAndOfTheOneTapped() = onBothScreens {
        val main = main(splashIntent()).get()
        val root = main.window.decorView
        val page = openTab(main, "쇼핑톡")()!!
        val list = page.findViewById<RecyclerView>(R.id.mainProductGridView)
        fun talks() = (list.adapter as com.calsaren.adapter.ShoppingNTalkListAdapter).items.orEmpty()
            .filterIsInstance<com.calsaren.bean.ShoppingNTalkRow>().flatMap { it.mShoppingNTalks.orEmpty() }.map { it.title }
        fun names(view: View): List<TextView> = if (view is ViewGroup) view.children.toList().flatMap { names(it) }
            else listOfNotNull((view as? TextView)?.takeIf { it.id == R.id.tv_name && it.isShown && it.getGlobalVisibleRect(Rect()) })
        fun menu() = names(page).associateBy { it.text.toString() }
        for ((pick, shown) in listOf("리뷰" to listOf("겨울 패딩 비교", "무선 이어폰 한 달 사용기"), "꿀팁" to listOf("커피머신 세척법"))) {
            if (pick == "꿀팁") tapWhereDrawn(root, menu().getValue(pick))
            waitFor { layOutScreen(root); talks() == shown && menu()[pick]?.isSelected == true }
            assertEquals(pick, shown, talks())
            assertTrue(shown[0] in shownTexts(page))
            val (marked, others) = menu().values.partition { it.text == pick }
            assertEquals(listOf("리뷰", "꿀팁", "트렌드"), menu().keys.toList())
            for (other in others) assertNotEquals("$pick and ${other.text}", marked[0].currentTextColor, other.currentTextColor)
            for (name in menu().values) assertTrue(ColorUtils.calculateContrast(name.currentTextColor, android.graphics.Color.WHITE) >= 4.5)
        }
    }

    // ---- the shops' logos and the 홈카페 theme's deal on the sample data ----

    /** The row's iv_shop_img draws the shop's logo (the stand-in's one-colour image, not the app's loading or no-image art) with a size. */
    private fun logoDrawn(row: View, sid: String?): Boolean {
        val logo = java.net.URL("${backend.baseUrl()}/img/shop$sid.png").openStream().use { android.graphics.BitmapFactory.decodeStream(it) }
        val image = row.findViewById<ImageView>(R.id.iv_shop_img)
        val drawn = (image.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap
        if (drawn?.getPixel(drawn.width / 2, drawn.height / 2) != logo.getPixel(0, 0)) return false
        drawnInside(row, image)
        return true
    }

    // From the launcher: 더보기, then 쇼핑몰 자동 로그인 관리, each tapped where drawn: each shop's row draws its logo, its name
    // and its two buttons on one band; 계정연결, tapped where drawn, opens the connection form, whose iv_shop_img draws it too,
    // with the id field right under it.
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // tells the logos from the loading art
    fun moreShopLinkingFromTheStartDrawsEachShopsLogoInTheListAndTheForm() = onBothScreens {
        val shops = openFromMore(R.id.rl_shop_connect, ConnectShopActivity::class.java)
        val list = shops.findViewById<RecyclerView>(R.id.rv_shop_list)
        val rows = (list.adapter as com.calsaren.base.BaseRecyclerAdapter).items.orEmpty().withIndex()
            .mapNotNull { (at, item) -> (item as? com.calsaren.bean.PurchaseShop)?.let { at to it.shop_id } }
        assertEquals(listOf("11", "12", "13", "14"), rows.map { it.second })
        for ((at, sid) in rows) {
            waitFor { logoDrawn(shownRow(shops.window.decorView, list, at), sid) }
            assertTrue("shop $sid", logoDrawn(shownRow(shops.window.decorView, list, at), sid))
            // The logo, the name (one line) and both buttons (side by side, right of the name) on one band, inside the row.
            val row = shownRow(shops.window.decorView, list, at)
            val views = listOf(R.id.iv_shop_img, R.id.tv_shop_name, R.id.btn_state_1, R.id.btn_state_2).map { row.findViewById<View>(it).also { v -> drawnInside(row, v) } }
            val (logo, name, one, two) = views.map { drawnRect(it) }
            assertTrue("shop $sid: logo $logo, name $name, buttons $one $two", logo.right <= name.left && name.right <= one.left && one.right <= two.left &&
                listOf(name, one, two).all { it.centerY() in logo.top..logo.bottom } && views.drop(1).all { (it as TextView).lineCount == 1 })
        }
        // 계정연결's word reads on the fill drawn behind it.
        val button = shownRow(shops.window.decorView, list, rows[0].first).findViewById<TextView>(R.id.btn_state_1)
        val drawn = android.graphics.Bitmap.createBitmap(button.width, button.height, android.graphics.Bitmap.Config.ARGB_8888)
        button.draw(android.graphics.Canvas(drawn))
        assertTrue("계정연결" == button.text.toString() && ColorUtils.calculateContrast(button.currentTextColor, drawn.getPixel(1, 1)) >= 4.5)
        tapWhereDrawn(shops.window.decorView, shownRow(shops.window.decorView, list, rows[0].first).findViewById(R.id.btn_state_1))
        val form = Robolectric.buildActivity(ConnectShopDetailActivity::class.java, shadowOf(shops).nextStartedActivity).setup().get()
        val root = form.window.decorView
        waitFor { layOutScreen(root); logoDrawn(root, "11") }
        assertTrue(logoDrawn(root, "11"))
        // The id field comes right under the logo, in the screen's top half.
        val (logo, field) = listOf(R.id.iv_shop_img, R.id.etLoginId).map { drawnRect(form.findViewById(it)) }
        assertTrue("logo $logo, id field $field", field.top >= logo.bottom && field.bottom <= root.height / 2)
    }

    // ---- a linked shop's 정보수정 form reaches 수정 and 연결 해제 ----

    // From the launcher, with 하나몰's account-link script as a real server gives: 더보기, 쇼핑몰 자동 로그인 관리, 계정연결, the
    // form filled in and sent, the shop's page left (linked), 예; the row's 정보수정, tapped where drawn, opens the edit form:
    // the logo a strip above the id field (upper half), 수정 and 연결 해제 reached; 연결 해제 then 예 unlink 하나몰 (계정연결 again).
    @Test
    fun moreShopLinkingFromTheStartUnlinksALinkedShopFromItsEditForm() = onBothScreens {
        backend.stop()
        backend = startBackend(File(StubBackend.SAMPLE_DATA).readText().replace(""""purchase_shop_title": "쇼핑몰",""", """"purchase_shop_title": "쇼핑몰",
            "account_link_scripts": [{"sid": "11", "script_type": 101, "compare_type": 100, "timeout": 5000, "login_url": "{base}/shop/login",
                "script_list": [{"script": "f.submit();", "delay": 0}]}],"""))
        val shops = openFromMore(R.id.rl_shop_connect, ConnectShopActivity::class.java)
        val list = shops.findViewById<RecyclerView>(R.id.rv_shop_list)
        val at = (list.adapter as com.calsaren.base.BaseRecyclerAdapter).items.orEmpty().indexOfFirst { (it as? com.calsaren.bean.PurchaseShop)?.shop_id == "11" }
        val button = { shownRow(shops.window.decorView, list, at).findViewById<TextView>(R.id.btn_state_1) }
        fun open(): android.app.Activity {
            tapWhereDrawn(shops.window.decorView, button())
            val intent = shadowOf(shops).nextStartedActivity
            return Robolectric.buildActivity(ConnectShopDetailActivity::class.java, intent).setup().get()
        }
        fun close(form: android.app.Activity) = shadowOf(shops).receiveResult(form.intent, shadowOf(form).resultCode, null)
        fun yes() = ShadowDialog.getLatestDialog().window!!.decorView.let { layOutScreen(it); tapWhereDrawn(it, it.findViewById(R.id.btn_yes)) }
        val link = open()
        link.findViewById<android.widget.EditText>(R.id.etLoginId).setText("me11")
        link.findViewById<android.widget.EditText>(R.id.etLoginPwd).setText("pw11")
        for (id in listOf(R.id.cbTerm01, R.id.cbTerm02, R.id.btnLoginSubmit)) tapWhereDrawn(link.window.decorView, reach(link.findViewById(id)))
        val web = link.findViewById<com.calsaren.webview.LoginWebView>(R.id.webview_login)
        shadowOf(web).webViewClient.onPageFinished(web, backend.baseUrl() + "/shop/login")
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(web).webViewClient.onPageStarted(web, backend.baseUrl() + "/shop/home", null)
        shadowOf(Looper.getMainLooper()).idle()
        yes()
        close(link)
        assertEquals("정보수정", button().text.toString())
        val form = open()
        val root = form.window.decorView
        layOutScreen(root)
        val (logo, field) = listOf(R.id.iv_shop_img, R.id.etLoginId).map { drawnRect(form.findViewById(it)) }
        assertTrue("logo $logo, id field $field", logo.height() < logo.width() / 2 && field.top >= logo.bottom && field.bottom <= root.height / 2)
        reach(form.findViewById<View>(R.id.btnModifyUserInfo))
        tapWhereDrawn(root, reach(form.findViewById(R.id.btnDisconnect)))
        yes()
        assertEquals(1, com.calsaren.database.helper.PurchaseShopHelper.getShopById(app, "11").user_state)
        close(form)
        assertEquals("계정연결", button().text.toString())
    }

    // From the launcher: the 테마 tab, tapped where drawn, lists under the 홈카페 theme (before its 홈카페 more row) its deal,
    // drawn inside its row.
    @Test
    fun theStartsThemeTabListsTheHomeCafeThemesDeal() = onBothScreens {
        val main = main(splashIntent()).get()
        val root = main.window.decorView
        openTab(main, "테마")
        val tabPage = main.pagerAdapter!!.let { it.getItem(main.viewPager!!.currentItem % it.count) }
        val items = { (tabPage.view?.findViewById<RecyclerView>(R.id.rv_main)?.adapter as? com.calsaren.base.BaseRecyclerAdapter)?.items.orEmpty() }
        val more = { items().indexOfFirst { (it as? com.calsaren.bean.SpecialThemeMoreRow)?.mname == "홈카페" } }
        waitFor { more() > 0 }
        val row = shownRow(root, tabPage.requireView().findViewById(R.id.rv_main), more() - 1)
        val title = row.findViewById<View>(R.id.deal_left)?.findViewById<TextView>(R.id.tv_title)
        assertEquals("탄산수 500ml 20병", title?.text?.toString())
        drawnInside(row, title!!)
    }

    // ---- 쇼핑톡's in-list sub-menu, below the menu's top banner, lists the tapped category ----

    // From the launcher, with a top banner on the 쇼핑톡 menu: the list shows the banner, then its own copy of the sub-menu
    // (the pinned bar hidden); 꿀팁 tapped where drawn there lists 꿀팁's talk only and marks 꿀팁.
    @Test
    fun theTalkTabsInListSubMenuUnderItsBannerListsTheTappedCategory() = onBothScreens {
        backend.stop()
        backend = startBackend(File(StubBackend.SAMPLE_DATA).readText().replace(""""mname": "쇼핑톡",""", """"mname": "쇼핑톡", "img_url": "{base}/img/talkbanner.png","""))
        val main = main(splashIntent()).get()
        val root = main.window.decorView
        val page = openTab(main, "쇼핑톡")()!!
        val adapter = page.findViewById<RecyclerView>(R.id.mainProductGridView).adapter as com.calsaren.adapter.ShoppingNTalkListAdapter
        fun talks() = adapter.items.orEmpty().filterIsInstance<com.calsaren.bean.ShoppingNTalkRow>().flatMap { it.mShoppingNTalks.orEmpty() }.map { it.title }
        fun pick() = page.findViewById<ViewGroup?>(R.id.sv_clearances_holder)?.let { menu -> ArrayList<View>().also { menu.findViewsWithText(it, "꿀팁", View.FIND_VIEWS_WITH_TEXT) } }
            ?.singleOrNull { it.isShown && it.getGlobalVisibleRect(Rect()) }
        waitFor { layOutScreen(root); talks().isNotEmpty() && pick() != null }
        assertEquals(1, adapter.swipeSubMenuPosition)
        val banner = page.findViewById<View>(R.id.img_banner)
        assertTrue("${drawnRect(banner)} above ${drawnRect(pick()!!)}", banner.isShown && banner.height > 0 && drawnRect(banner).bottom <= drawnRect(pick()!!).top)
        assertFalse(page.findViewById<View>(R.id.sv_clearances).isShown)
        tapWhereDrawn(root, pick()!!)
        waitFor { layOutScreen(root); talks() == listOf("커피머신 세척법") }
        assertEquals(listOf("커피머신 세척법"), talks())
        assertTrue(pick()!!.isSelected)
    }

    // ---- 핫딜 TOP50 and TOP100 list the deals of the sub-menu item they mark ----

    // From the start: 핫딜 TOP50 opens on the deals of 패션, the first category, which it marks; 디지털, tapped where drawn,
    // is marked and shows its own. (Before, the tab opened on every category's deals.)
    @Test
    fun theHotDealTop50TabListsTheDealsOfTheCategoryItMarks() = onBothScreens {
        val main = main(splashIntent()).get()
        val page = openTab(main, "핫딜 TOP50")
        val deals = { (page()?.findViewById<RecyclerView>(R.id.rv_main)?.adapter as? com.calsaren.adapter.HotdealTop50Adapter)?.dealList.orEmpty()
            .flatMap { it.deal_list!!.map { d -> d.deal_name } } }
        for ((cate, names) in listOf("패션" to listOf("니트 가디건", "린넨 셔츠 원피스", "남성 코튼 팬츠"),
                "디지털" to listOf("무선 이어폰", "14인치 노트북", "노이즈캔슬링 이어폰", "노트북 거치대", "블루투스 이어폰"))) {
            if (cate != "패션") tapWhereDrawn(main.window.decorView, shownItem(page(), R.id.tv_name, cate)!!)
            waitFor { deals() == names && names[0] in shownTexts(page()!!) }
            assertEquals(names, deals())
            assertEquals(listOf(cate), listOf("패션", "식품", "디지털").filter { shownItem(page(), R.id.tv_name, it)!!.isSelected })
        }
    }

    // From the start: TOP100 opens on the deals of 하나몰, the first shop, which it marks; 두리마켓, tapped where drawn, is
    // marked and shows its own; left for 테마 and opened again, TOP100 shows 하나몰's again. (Before, it first opened on
    // every shop's deals.)
    @Test
    fun theTop100TabListsTheDealsOfTheShopItMarksEachTimeItOpens() = onBothScreens {
        // as at a new run of the app: no shop menu kept from an earlier opening
        com.calsaren.util.CommonDataManager.getInstance().categoryDetails = null
        val main = main(splashIntent()).get()
        var page = openTab(main, "TOP100")
        val deals = { (page()?.findViewById<RecyclerView>(R.id.rv_main)?.adapter as? com.calsaren.adapter.Top100Adapter)?.rankDealList.orEmpty()
            .flatMap { it.deal_list!!.map { d -> d.deal_name } } }
        fun shows(shop: String, names: List<String>) {
            waitFor { deals() == names && names[0] in shownTexts(page()!!) }
            assertEquals(names, deals())
            assertEquals(listOf(shop), listOf("하나몰", "두리마켓", "세모쇼핑", "글로벌직구")
                .filter { shownItem(page(), R.id.tv_menu_text, it)?.typeface?.style == android.graphics.Typeface.BOLD })
        }
        shows("하나몰", listOf("무선 이어폰", "제주 감귤 5kg", "린넨 셔츠 원피스"))
        // as on a device, the tap comes after frames have ended the shop menu's scroll back to its start (which takes a touch)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        main.window.decorView.let { it.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(it.width, it.height, android.graphics.Bitmap.Config.ARGB_8888))) }
        tapWhereDrawn(main.window.decorView, shownItem(page(), R.id.tv_menu_text, "두리마켓")!!)
        shows("두리마켓", listOf("니트 가디건", "노트북 거치대", "블루투스 이어폰", "사과 3kg 선물세트", "무선 청소기 X1"))
        openTab(main, "테마")
        page = openTab(main, "TOP100")
        shows("하나몰", listOf("무선 이어폰", "제주 감귤 5kg", "린넨 셔츠 원피스"))
    }

    // ---- a fast flick down 쇼핑톡 under its banner and down 스타일 keeps the app open, under a pinned bar that hides the list ----

    /** Sends a finger's touch events from where [at] is drawn, moving ([dx], [dy]) px at [speed] px/ms with a move every 4 ms, then lifting. */
    private fun swipe(root: View, at: Pair<Float, Float>, dx: Float, dy: Float, speed: Float, pause: Long = 0) {
        val length = Math.hypot(dx.toDouble(), dy.toDouble()).toFloat()
        val t0 = android.os.SystemClock.uptimeMillis()
        val times = (0..(length / speed).toInt() step 4).map { it.toLong() } + (length / speed).toLong()
        fun send(action: Int, t: Long, moved: Float) = root.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0 + t, action,
            at.first + dx * moved / length, at.second + dy * moved / length, 0))
        for ((i, t) in times.withIndex()) send(if (i == 0) android.view.MotionEvent.ACTION_DOWN else android.view.MotionEvent.ACTION_MOVE, t, speed * t)
        // a finger held still for [pause] ms lifts without a fling
        if (pause > 0) send(android.view.MotionEvent.ACTION_MOVE, times.last() + pause, speed * times.last())
        send(android.view.MotionEvent.ACTION_UP, times.last() + pause, speed * times.last())
    }

    // From the launcher, with a top banner on the 쇼핑톡 menu, more talks and 스타일 deals than the sample's, and eight talk
    // categories and seven 패션 sub-categories (both sub-menus wider than the screen): on 쇼핑톡 a finger first drags the
    // in-list sub-menu sideways; then on each tab a finger flicks up at 6,000 dp/s from the list's top, lifting as the
    // first row (the banner, the shop ranking) is nearly scrolled off; the fling's first frame jumps past the in-list
    // sub-menu row. The list scrolls on and nothing throws; the pinned sub-menu shows at the sideways place the in-list one
    // was dragged to, and is drawn white between its words, hiding the list under it. (Before, the pinned bar's sync looked
    // for the recycled row and the app closed; the bar was see-through; and 쇼핑톡's, never laid out, stayed at its start.)
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // reads the drawn bar
    fun aFastFlickDownTheTalkTabUnderItsBannerAndTheStyleTabScrollsOnUnderAPinnedSubMenuThatHidesTheListAtTheDraggedPlace() = onBothScreens {
        val talks = (1..6).joinToString("") { """{"contents_id": "95$it", "category_id": "C1", "title": "리뷰 $it", "thumbnail_url": "{base}/img/talk95$it.png", "mweb_url": "{base}/talk/95$it"}, """ }
        val deals = (1..6).joinToString("") { """{"did": "96$it", "deal_name": "원피스 $it", "cid": "1001", "sid": "11", "shop_name": "하나몰", "dc_price": "39000", "img_url": "{base}/img/d96$it.png", "mweb_url": "{base}/deal/96$it"}, """ }
        val talkCategories = listOf("신상품 리뷰", "리빙 노하우", "푸드 레시피", "여행 코스", "육아 꿀팁").withIndex().joinToString("") { (i, name) -> """, {"category_id": "C${i + 4}", "category_title": "$name"}""" }
        val fashion = listOf("가방/지갑", "신발/운동화", "패션잡화", "언더웨어", "스포츠의류").withIndex().joinToString("") { (i, name) -> """, {"cid": "100${i + 3}", "cname": "$name", "cate_list": []}""" }
        backend.stop()
        backend = startBackend(File(StubBackend.SAMPLE_DATA).readText().replace(""""mname": "쇼핑톡",""", """"mname": "쇼핑톡", "img_url": "{base}/img/talkbanner.png",""")
            .replace(""""talks": [""", """"talks": [$talks""").replace(""""deals": [""", """"deals": [$deals""")
            .replace(""""category_title": "트렌드"}""", """"category_title": "트렌드"}$talkCategories""")
            .replace(""""cname": "남성의류", "cate_list": []}""", """"cname": "남성의류", "cate_list": []}$fashion"""))
        val main = main(splashIntent()).get()
        val root = main.window.decorView
        val density = root.resources.displayMetrics.density
        for ((title, listId) in listOf("쇼핑톡" to R.id.mainProductGridView, "스타일" to R.id.rv_main)) {
            val page = openTab(main, title)
            val list = { page()!!.findViewById<RecyclerView>(listId) }
            waitFor { list().childCount > 2 && page()!!.findViewById<View?>(R.id.sv_clearances_holder)?.isShown == true }
            var dragged = 0
            if (title == "쇼핑톡") {
                val strip = page()!!.findViewById<com.calsaren.view.SwipeSubMenuView>(R.id.sv_clearances_holder)
                drawnRect(strip).let { swipe(root, it.exactCenterX() to it.exactCenterY(), -120 * density, 0f, 0.1f * density, pause = 200) }
                dragged = strip.scrollX
                // the drag's 1.4 s pass on the paused clock before the next gesture
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
                assertTrue("$dragged", dragged > 0)
            }
            val (at, first) = list().let { drawnRect(it) to it.getChildAt(0) }
            // The finger travels the touch slop and all but the first row's last 10 px, at 6,000 dp/s.
            swipe(root, at.exactCenterX() to at.bottom - 10f, 0f, -(first.height - 10f + android.view.ViewConfiguration.get(main).scaledTouchSlop), 6 * density)
            assertEquals(title, 0, (list().layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            layOutScreen(root)
            assertTrue(title, (list().layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 2)
            val bar = page()!!.findViewById<com.calsaren.view.SwipeSubMenuView>(R.id.sv_clearances)
            assertTrue(title, bar.isShown)
            if (title == "쇼핑톡") assertEquals(dragged, bar.scrollX)
            // Every pixel of the bar outside its own words is white.
            val drawn = android.graphics.Bitmap.createBitmap(root.width, root.height, android.graphics.Bitmap.Config.ARGB_8888)
            root.draw(android.graphics.Canvas(drawn))
            fun words(view: View): List<Rect> = if (view is ViewGroup) view.children.toList().flatMap { words(it) } else listOfNotNull((view as? TextView)?.let { drawnRect(it) })
            val words = words(bar)
            val area = drawnRect(bar).apply { intersect(drawnRect(list())) }
            val seen = (area.top until area.bottom).flatMap { y -> (area.left until area.right).filter { x -> words.none { it.contains(x, y) } }.map { drawn.getPixel(it, y) } }.toSet()
            assertEquals(title, listOf("ffffffff"), seen.map { Integer.toHexString(it) })
        }
    }
}
