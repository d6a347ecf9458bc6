/*
 * Robolectric tests drive the app's secondary screens end to end: the more tab, shop linking,
 * delivery tracking, forced notices, the guide, web pages, the sliding category drawer, inquiries,
 * personal recommendations, style shops and special themes. Most tests start a StubBackend with a
 * JSON body, build an activity through Robolectric, click or tap its views, and read back the
 * intent the screen started. That intent is often passed into the next buildActivity or newIntent
 * call, so a flow crosses several screens with the same extras. The backend field holds one server
 * per test, and tearDown stops it. Shared state such as GlobalSettings, CommonDataManager and the
 * recommend database is set directly before the screen that reads it is built.
 */
package com.calsaren.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.CalsaRen.R
import com.calsaren.AutoLoginTestActivity
import com.calsaren.SplashActivity
import com.calsaren.adapter.QnaAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.bean.CategoryDB
import com.calsaren.bean.FeedbackHistoryVo
import com.calsaren.bean.GridRow
import com.calsaren.bean.LongBabyInfo
import com.calsaren.bean.PersonalRecommend
import com.calsaren.bean.PersonalRecommendVo.ItemListVo
import com.calsaren.bean.TMembersVo
import com.calsaren.database.helper.LineMapDbHelper
import com.calsaren.database.helper.PersonalRecommendDatabaseHelper
import com.calsaren.dialog.CustomDialog
import com.calsaren.fragment.ProductGridFragment
import com.calsaren.fragment.StyleShopDetailCateFragment
import com.calsaren.global.GlobalSettings
import com.calsaren.network.MainDataLoader
import com.calsaren.util.CommonDataManager
import com.calsaren.bean.MainCategoryDB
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
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubBackend
import java.io.File

/**
 * RobolectricTestRunner lets the activities, dialogs, toasts and WebViews below run through
 * shadows, which the assertions read back with shadowOf.
 */
@RunWith(RobolectricTestRunner::class)
class MiscScreensTest {
    /**
     * Nullable because the guide, auto-login and forced-notice tests build screens without ever
     * starting a server. recommendScreen and aLaterResume… replace the server partway through a
     * test.
     */
    private var backend: StubBackend? = null
    /**
     * The application context, used to build intents, read string resources and grant permissions.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Uses ?. because a test may never set backend. @After runs even when an assertion has
        // already failed, so each started server is still stopped.
        backend?.stop()
    }

    @Test
    fun moreTabShowsTheServersRowsAndOpensThem() {
        // The menu names two upper rows ("U") and one lower row ("D"). Only the lower row goes to
        // the down-menu RecyclerView, which is why the item count checked below is 1.
        backend = startBackend("""{"more_menus": [{"menu_location": "U", "name": "notice", "link_url": "notice"},
            {"menu_location": "U", "name": "login", "link_url": "login"},
            {"menu_location": "D", "name": "Sample mall", "img_path": "", "link_url": "cc_mall"}]}""")
        val activity = Robolectric.buildActivity(MoreActivity::class.java).setup().get()
        val notice = activity.findViewById<View>(R.id.rl_notice)
        // The rows fill in only once the server's menu arrives, so the test waits on the notice
        // row becoming visible before checking any row.
        waitFor { notice.visibility == View.VISIBLE }

        // The label comes from the app, not from the menu's name field: the menu says "notice" and
        // the row shows 공지사항.
        assertEquals("공지사항", notice.findViewById<TextView>(R.id.tv_name).text.toString())
        // Rows the menu does not name stay hidden; logged out, the login row shows.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_setting).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rl_login).visibility)
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.recycler_down_menu).adapter!!.itemCount)
        // The click's target is read from the shadow's next started intent and must be
        // NoticeActivity.
        notice.performClick()
        assertEquals(NoticeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun shopLinkingFromTheMoreTabShowsItsTermsText() {
        // Only the shopping-mall link row is named, so it is the row that the text tap below
        // finds.
        backend = startBackend("""{"more_menus": [{"menu_location": "U", "name": "link", "link_url": "shopping_mall_link"}]}""")
        val more = Robolectric.buildActivity(MoreActivity::class.java).setup().get()
        tap(more.window.decorView, "쇼핑몰 자동 로그인 관리")
        // The intent MoreActivity started is handed to buildActivity, so ConnectShopActivity gets
        // exactly the extras the more tab sent.
        val linking = Robolectric.buildActivity(ConnectShopActivity::class.java, shadowOf(more).nextStartedActivity).setup().get()
        tap(linking.window.decorView, linking.getString(R.string.txt_title_terms_use_private_info))
        // The terms open in the latest dialog, whose tv_status holds the text. Only the prefix is
        // checked, and passing terms as the assertion message shows the full text on failure.
        val terms = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_status).text.toString()
        assertTrue(terms, terms.startsWith("개인정보 수집 및 이용 동의"))
    }

    @Test
    fun deliveryTrackingWithoutACompanyListShowsTheErrorWhoseConfirmClosesTheScreen() {
        // An empty JSON object means the server returns none of the data the screen asks for.
        backend = startBackend("{}")
        // The day's cached company list (empty) and the key the screen asks with.
        GlobalSettings.setDeliveryTrackingAppKey("t1")
        GlobalSettings.MAINCATEGORY_DATA = "{}"
        com.calsaren.util.TokenCacheRequester.saveCurrentKey()
        val tracking = Robolectric.buildActivity(DeliveryTrackingActivity::class.java).setup().get()
        // The error shows as the latest dialog. Tapping its confirm label must finish the tracking
        // activity, which isFinishing reports.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.confirm))
        assertTrue(tracking.isFinishing)
    }

    /**
     * Builds ForceNoticeActivity with the info under key_long_baby_info and returns the controller
     * rather than the activity, so tests can pause and resume it.
     */
    private fun forceNotice(info: LongBabyInfo) = Robolectric.buildActivity(ForceNoticeActivity::class.java,
        Intent(app, ForceNoticeActivity::class.java).putExtra("key_long_baby_info", info)).setup()

    @Test
    fun forcedNoticeShowsItsTextAndCloseOpensTheLandingPage() {
        // Only title, comment, button and landingURL are set. The close button must open
        // landingURL as the started intent's data and finish the screen.
        val info = LongBabyInfo().apply { title = "Maintenance"; comment = "Back soon"; button = "OK"; landingURL = "https://example.com/n" }
        val activity = forceNotice(info).get()
        assertEquals("Maintenance", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        // No time field is set on this info, and the time row is expected to stay gone.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_time).visibility)

        activity.findViewById<View>(R.id.rl_close).performClick()
        assertEquals("https://example.com/n", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aLaterResumeRestartsTheAppUnlessTheServerForcesAnUpdate() {
        backend = startBackend("{}")
        val controller = forceNotice(LongBabyInfo().apply { title = "Maintenance" })
        // A pause and resume with an empty server reply must end with the notice finishing and
        // SplashActivity started, so the test waits on isFinishing before reading the intent.
        controller.pause().resume()
        waitFor { controller.get().isFinishing }
        assertEquals(SplashActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)

        // The first server is stopped before its replacement is stored in the same field, so
        // tearDown only has the second one left to stop.
        backend!!.stop()
        // update_type "F" together with an update_message is the reply that keeps the notice open
        // after a resume.
        backend = startBackend("""{"settings": {"app_version": {"update_type": "F", "update_message": "Update now"}}}""")
        val forced = forceNotice(LongBabyInfo())
        forced.pause().resume()
        val title = forced.get().findViewById<TextView>(R.id.tv_title)
        // After the resume, the empty info's title turns into the update message once the reply
        // arrives. The screen stays open instead of restarting.
        waitFor { title.text.toString() == "Update now" }
        assertEquals("Update now", title.text.toString())
        assertFalse(forced.get().isFinishing)
    }

    @Test
    fun aForcedUpdateAfterAnEmptyNoticeShowsItsMessageLabelAndClose() {
        backend = startBackend("""{"settings": {"app_version": {"update_type": "F", "update_message": "Update now"}}}""")
        val forced = forceNotice(LongBabyInfo())
        forced.pause().resume()
        val activity = forced.get()
        waitFor { activity.findViewById<TextView>(R.id.tv_title).text.toString() == "Update now" }
        // The three ids map in order to title, comment and close, and each must be VISIBLE.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), listOf(R.id.tv_title, R.id.tv_comment, R.id.rl_close).map { activity.findViewById<View>(it).visibility })
        // The close button must also be enabled, not just shown.
        assertTrue(activity.findViewById<View>(R.id.rl_close).isEnabled)
    }

    @Test
    fun guideCloseButtonTurnsThePagesAndFinishesOnTheLast() {
        // guide_type 16 picks the guide whose page count the clicks below depend on.
        val intent = Intent(app, GuideActivity::class.java).putExtra("guide_type", 16)
        val activity = Robolectric.buildActivity(GuideActivity::class.java, intent).setup().get()
        activity.onCreateOptionsMenu(RoboMenu(activity))
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        val close = activity.findViewById<View>(R.id.btnGuideClose)

        // Each click turns one page: four clicks go from page 0 to page 4. Since the next click
        // finishes the activity, page 4 is the last page.
        repeat(4) { close.performClick() }
        assertEquals(4, pager.currentItem)
        assertFalse(activity.isFinishing)
        close.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun martPageLoadsItsUrlAndAFailedLoadShowsTheRetryPanel() {
        backend = startBackend("{}")
        // The URL points at port 9 on loopback. Only the URL the WebView was asked to load is
        // checked, read from its shadow.
        val url = "http://127.0.0.1:9/mart"
        val intent = Intent(app, LowestPriceMartCategoryActivity::class.java)
            .putExtra("web_url", url).putExtra("category", "7").putExtra("category_name", "Mart")
        val activity = Robolectric.buildActivity(LowestPriceMartCategoryActivity::class.java, intent).setup().get()
        val web = activity.findViewById<WebView>(R.id.web_view)
        val retry = activity.findViewById<View>(R.id.rl_container)
        assertEquals(url, shadowOf(web).lastLoadedUrl)

        @Suppress("DEPRECATION")
        shadowOf(web).webViewClient.onReceivedError(web, -2, "host down", url)
        assertEquals(View.VISIBLE, retry.visibility)
        assertEquals(View.GONE, web.visibility)
        // Refresh must load the same URL again and swap the retry panel back for the WebView.
        activity.findViewById<View>(R.id.tv_refresh).performClick()
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, web.visibility)
    }

    @Test
    fun autoLoginTestScreenLoadsTheGivenUrl() {
        // The URL is passed under the activity's own KEY_URL_TO_LOAD constant, and the activity's
        // webView must have loaded exactly that.
        val intent = Intent(app, AutoLoginTestActivity::class.java).putExtra(AutoLoginTestActivity.KEY_URL_TO_LOAD, "http://127.0.0.1:9/login")
        val activity = Robolectric.buildActivity(AutoLoginTestActivity::class.java, intent).setup().get()
        assertEquals("http://127.0.0.1:9/login", shadowOf(activity.webView).lastLoadedUrl)
    }

    /**
     * Logs in as shopper1 and waits until LoginActivity finishes. With a null intent, Robolectric
     * builds a default launch intent. Tests call this before screens that need a signed-in member.
     */
    private fun login(intent: Intent?) {
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        login.findViewById<EditText>(R.id.etLoginId).setText("shopper1")
        login.findViewById<EditText>(R.id.etLoginPwd).setText("Secret12!")
        login.findViewById<View>(R.id.btnLoginSubmit).performClick()
        waitFor { login.isFinishing }
    }

    @Test
    fun theMainScreensMenuButtonOpensTheDrawerWhoseSubCategoryShowsTheTabsOfItsLine() {
        // The sample data file feeds the server. MainDataLoader runs on a plain Activity and is
        // waited on until isAllLoaded, so the category data exists before the main screen is
        // built.
        backend = startBackend(File(StubBackend.SAMPLE_DATA).readText())
        val loader = MainDataLoader(Robolectric.buildActivity(Activity::class.java).setup().get())
        loader.requestAll()
        waitFor { loader.isAllLoaded }
        val main = Robolectric.buildActivity(ProductFragmentActivity::class.java, Intent(app, ProductFragmentActivity::class.java)).setup()
        main.get().findViewById<View>(R.id.btnSlide).performClick()
        // The drawer is built from the exact intent the menu button started.
        val drawer = Robolectric.buildActivity(SlidingCategoryActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup().get()
        val list = drawer.findViewById<RecyclerView>(R.id.rv_main)

        // Tapping 패션 opens that line, and tapping 여성의류 starts ProductFragmentActivity with
        // category 1001 and show_sliding_menu set to false.
        tap(list, "패션")
        tap(list, "여성의류")
        val intent = shadowOf(drawer).nextStartedActivity
        assertEquals(ProductFragmentActivity::class.java.name, intent.component!!.className)
        assertEquals("1001", (intent.getSerializableExtra("category_item") as CategoryDB).cid)
        assertFalse(intent.getBooleanExtra("show_sliding_menu", true))
        // The intent goes to the same main activity through newIntent rather than to a new one, so
        // its pager must rebuild with the line's tabs.
        main.newIntent(intent)
        val pager = main.get().pagerAdapter!!
        assertEquals(listOf("패션 전체", "여성의류", "남성의류"), (0 until pager.count).map { pager.getPageTitle(it).toString() })
        // The pager index is taken modulo count, so an index past the tab count still names a tab.
        // For example, index 4 with three tabs gives 1, the 여성의류 tab with id 1001.
        assertEquals("1001", pager.getIdAt(main.get().viewPager!!.currentItem % pager.count))

        // Opened again, the drawer opens at the current category: 패션 open, 여성의류 checked.
        main.get().findViewById<View>(R.id.btnSlide).performClick()
        val again = Robolectric.buildActivity(SlidingCategoryActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup().get()
        // Lays out the drawer's list so its children exist, then collects the text of every
        // tv_cate_1 or tv_cate_2 cell whose parent is selected. mapNotNull skips rows that lack
        // those cells.
        val ticked = { drawer: SlidingCategoryActivity ->
            val rows = drawer.findViewById<RecyclerView>(R.id.rv_main).also { layOut(it) }
            val cells = (0 until rows.childCount).flatMap { i -> listOf(R.id.tv_cate_1, R.id.tv_cate_2).mapNotNull { rows.getChildAt(i).findViewById<TextView>(it) } }
            cells.filter { (it.parent as View).isSelected }.map { it.text.toString() }
        }
        assertEquals(listOf("여성의류"), ticked(again))
        // 디지털 is a line of depth 2 (the server's linemap_list): 노트북 shows its third-level categories as tabs, with
        // their deals; opened on such a tab (path 3001002), the menu ticks the cell it sits under.
        waitFor { LineMapDbHelper.getLineDepth(app, "3") == 2 }
        tap(again.findViewById(R.id.rv_main), "디지털")
        tap(again.findViewById(R.id.rv_main), "노트북")
        main.newIntent(shadowOf(again).nextStartedActivity)
        val line = main.get().pagerAdapter!!
        // A depth-2 line's tabs are an "전체" tab plus 노트북's third-level children. Setting
        // currentItem to 2 selects 노트북 액세서리.
        assertEquals(listOf("노트북 전체", "일반 노트북", "노트북 액세서리"), (0 until line.count).map { line.getPageTitle(it).toString() })
        main.get().viewPager!!.currentItem = 2
        val tab = line.getItem(2) as ProductGridFragment
        // The pager is laid out on each check so that tab 2's fragment creates its view and deal
        // adapter. Its deal list must then hold only 3004.
        waitFor { layOut(main.get().viewPager!!); tab.dealAdapter?.todayDealList?.map { it.did } == listOf("3004") }
        assertEquals(listOf("3004"), tab.dealAdapter!!.todayDealList!!.map { it.did })
        main.get().findViewById<View>(R.id.btnSlide).performClick()
        val deeper = shadowOf(main.get()).nextStartedActivity
        // When opened from a third-level tab, the drawer intent carries that tab's full path,
        // 3001002, rather than 노트북's own id.
        assertEquals("3001002", (deeper.getSerializableExtra("key_sliding_select_category") as CategoryDB).cid)
        // In the drawer built from that intent, the only ticked cell is the second-level 노트북.
        assertEquals(listOf("노트북"), ticked(Robolectric.buildActivity(SlidingCategoryActivity::class.java, deeper).setup().get()))
    }

    @Test
    fun drawersBestLinkOfTheFashionLineOpensTheFashionBestList() {
        backend = startBackend(ONE_MEMBER)
        // The main categories as the start stores them: the fashion line with its best.
        CommonDataManager.getInstance().setBannerList(arrayListOf(
            MainCategoryDB("패션", "M_01", 1, "1", "패션", null, null, null, null),
            MainCategoryDB("패션 베스트", "M_09", 1, "9_66", "패션 베스트", null, null, null, null)))
        try {
            val drawer = Robolectric.buildActivity(SlidingCategoryActivity::class.java).setup().get()
            val list = drawer.findViewById<RecyclerView>(R.id.rv_main)
            // The index of the first SlidingOneCateRow in the adapter's items is the row whose
            // ll_move_best is clicked.
            val line = (list.adapter as com.calsaren.base.BaseRecyclerAdapter).items!!.indexOfFirst { it is com.calsaren.bean.SlidingOneCateRow }
            sizedOnBothScreens(drawer.window.decorView) { rowView(list, line, R.id.ll_move_best) }.performClick()
            val intent = shadowOf(drawer).nextStartedActivity
            assertEquals(ProductFragmentActivity::class.java.name, intent.component!!.className)
            // The best list opens in ProductFragmentActivity with the sliding menu flag false.
            assertFalse(intent.getBooleanExtra("show_sliding_menu", true))
        } finally {
            // Clears the shared CommonDataManager banner list even if an assertion failed, so
            // these two categories do not reach other tests.
            CommonDataManager.getInstance().setBannerList(null)
        }
    }

    @Test
    fun drawerLoginBoxLogsInAndTheMembersBoxOpensTheProfileWithTheServersMemberInfo() {
        backend = startBackend(ONE_MEMBER)
        // The controller is kept so the drawer can be paused and resumed after the login.
        val controller = Robolectric.buildActivity(SlidingCategoryActivity::class.java).setup()
        val drawer = controller.get()
        assertEquals(View.VISIBLE, drawer.findViewById<View>(R.id.rl_login).visibility)
        drawer.findViewById<View>(R.id.tv_login).performClick()
        val loginIntent = shadowOf(drawer).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, loginIntent.component!!.className)
        // The login runs on the same intent the drawer sent.
        login(loginIntent)

        // The pause and resume make the drawer show the logged-in id in place of the login box.
        controller.pause().resume()
        assertEquals("shopper1", drawer.findViewById<TextView>(R.id.tv_user_id).text.toString())
        drawer.findViewById<View>(R.id.rl_user_info).performClick()
        // The test waits for the drawer to finish before reading the profile intent. The intent's
        // member_data must carry the server's e-mail.
        waitFor { drawer.isFinishing }
        val profile = shadowOf(drawer).nextStartedActivity
        assertEquals(EditProfileActivity::class.java.name, profile.component!!.className)
        assertEquals("s1@example.com", (profile.getSerializableExtra("member_data") as TMembersVo).email)
    }

    @Test
    fun drawerLikesAskALoggedOutUserToLogInAndOpenOnceTheLoginReportsSuccess() {
        backend = startBackend(ONE_MEMBER)
        val drawer = Robolectric.buildActivity(SlidingCategoryActivity::class.java).setup().get()
        // While logged out, tapping 좋아요 shows a dialog whose yes button starts LoginActivity for a
        // result, and the drawer stays open.
        tap(drawer.findViewById(R.id.rv_main), "좋아요")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        val login = shadowOf(drawer).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)
        assertFalse(drawer.isFinishing)

        // Handing back result code 1 with no data for that request must finish the drawer and
        // start LikeProductActivity.
        shadowOf(drawer).receiveResult(login.intent, 1, null)
        assertTrue(drawer.isFinishing)
        assertEquals(LikeProductActivity::class.java.name, shadowOf(drawer).nextStartedActivity.component!!.className)
    }

    @Test
    fun inquiryFromTheSettingsIsUploadedShowsInTheHistoryAndCanBeDeleted() {
        backend = startBackend(ONE_MEMBER)
        // There are two types: F with sub type F1, and H with sub types H1 and H2. In Help's sub
        // type dialog, list position 1 is therefore H2.
        GlobalSettings.setFeedbackTypeJson("""{"code": "200", "feedback_type": [
            {"cg_cid": "F", "codename": "Idea", "subCodeList": [{"cg_cid": "F1", "codename": "App"}]},
            {"cg_cid": "H", "codename": "Help", "subCodeList": [{"cg_cid": "H1", "codename": "Usage"}, {"cg_cid": "H2", "codename": "Error"}]}]}""")
        login(null)
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        setting.findViewById<View>(R.id.settingTypeQna).performClick()
        var intent: Intent? = null
        // The wait assigns intent on each try, so the var holds the first intent the settings
        // screen starts.
        waitFor { intent = shadowOf(setting).nextStartedActivity; intent != null }
        val qna = Robolectric.buildActivity(QnaActivity::class.java, intent).setup().get()
        // The settings screen asks for the help type; the member's e-mail is filled in.
        assertEquals("Help", qna.findViewById<TextView>(R.id.tv_type).text.toString())
        assertEquals("s1@example.com", qna.findViewById<EditText>(R.id.et_email).text.toString())

        // Nothing is sent until the inquiry's kind is chosen.
        qna.findViewById<View>(R.id.rl_send).performClick()
        val chooseKind = qna.getString(R.string.qna_toast_input_type)
        // The toast is waited on before being compared, since it may not have appeared at the
        // moment of the click.
        waitFor { ShadowToast.getTextOfLatestToast() == chooseKind }
        assertEquals(chooseKind, ShadowToast.getTextOfLatestToast())

        qna.findViewById<View>(R.id.rl_sub_type).performClick()
        // Clicking list position 1 picks Help's second sub type. The sent inquiry's i_sub_type of
        // H2 confirms this below.
        ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.customDialogListview).performItemClick(View(qna), 1, 0)
        qna.findViewById<EditText>(R.id.et_subject).setText("Late parcel")
        qna.findViewById<EditText>(R.id.et_contents).setText("Where is it?")
        qna.findViewById<View>(R.id.rl_send).performClick()
        // The wait holds until the latest dialog is a CustomDialog, the submit confirmation. Yes
        // on it uploads the inquiry.
        waitFor { ShadowDialog.getLatestDialog() is CustomDialog }
        assertEquals(qna.getString(R.string.qna_submit_confirm_msg), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_status).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()

        // Re-read on each call, because the list or its adapter may not exist yet when the wait
        // starts. The ?. chain yields null until then.
        val history = { qna.findViewById<RecyclerView>(R.id.recycler_history)?.adapter as QnaAdapter? }
        waitFor { (history()?.itemCount ?: 0) > 0 }
        val sent = history()!!.getItem(0) as FeedbackHistoryVo.FeedbackHistory
        // The newest history row must carry the typed subject and the picked sub type, compared
        // together as one pair.
        assertEquals("Late parcel" to "H2", sent.title to sent.i_sub_type)
        assertFalse(qna.isFinishing)

        val list = qna.findViewById<RecyclerView>(R.id.recycler_history)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        // The first row's delete asks with msg_feedback_delete. Yes removes the only inquiry, so
        // position 0 becomes the adapter's EMPTY_VIEW.
        reach(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rl_delete)).performClick()
        assertEquals(qna.getString(R.string.msg_feedback_delete), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_status).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        waitFor { history()!!.getItemViewType(0) == QnaAdapter.EMPTY_VIEW }
        assertEquals(QnaAdapter.EMPTY_VIEW, history()!!.getItemViewType(0))
    }

    @Test
    fun anInquiryRowOpensToItsAttachment() {
        // The string replace adds a feedbacks array right after the token key. The attachment
        // check at the end shows that {base} in file_url becomes the server's base URL.
        backend = startBackend(ONE_MEMBER.replace("\"token_authkey\": \"tk-1\"", "\"token_authkey\": \"tk-1\", \"feedbacks\": [{\"title\": \"Broken box\", " +
            "\"contents\": \"See the photo\", \"answer_yn\": \"N\", \"rdate_time\": \"20261214120000\", \"file_url\": \"{base}/img/box.png\"}]"))
        GlobalSettings.setFeedbackTypeJson("""{"code": "200", "feedback_type": [{"cg_cid": "H", "codename": "Help", "subCodeList": []}]}""")
        login(null)
        onBothScreens {
            val qna = Robolectric.buildActivity(QnaActivity::class.java).setup().get()
            reach(qna.findViewById<View>(R.id.fragment_history)).performClick()
            val list = { qna.findViewById<RecyclerView>(R.id.recycler_history) }
            // Both the list and the row are found again on each check, because the history tab
            // fills in only after it is opened.
            waitFor { list()?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_title)?.text?.toString() == "Broken box" }
            val row = list().findViewHolderForAdapterPosition(0)!!.itemView
            reach(row.findViewById<View>(R.id.rl_delete))
            // The row opens to its text and attachment.
            reach(row).performClick()
            // Clicking the row expands it. The wait looks up row 0's holder afresh until
            // rl_expanded is visible.
            waitFor { list().findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.rl_expanded)?.visibility == View.VISIBLE }
            reach(list().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rl_attachments)).performClick()
            val attachment = shadowOf(qna).nextStartedActivity
            assertEquals(QnaAttachmentsActivity::class.java.name, attachment.component!!.className)
            // The key is spelled as the activity reads it: name_feedback_attachements.
            assertEquals("${backend!!.baseUrl()}/img/box.png", attachment.getStringExtra("name_feedback_attachements"))
        }
    }

    @Test
    fun inquiryFormsClearButtonsEmptyTheirFieldsAndThePickedAttachmentCanBeRemoved() {
        backend = startBackend(ONE_MEMBER)
        GlobalSettings.setFeedbackTypeJson("""{"code": "200", "feedback_type": [{"cg_cid": "H", "codename": "Help", "subCodeList": []}]}""")
        login(null)
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        setting.findViewById<View>(R.id.settingTypeQna).performClick()
        var intent: Intent? = null
        waitFor { intent = shadowOf(setting).nextStartedActivity; intent != null }
        val qna = Robolectric.buildActivity(QnaActivity::class.java, intent).setup().get()
        val root = qna.window.decorView
        // Each pair is a clear button and its field. Both fields start filled from the member's
        // data, and a click must empty the field and hide its button.
        for ((clear, field) in listOf(R.id.rl_email_clear to R.id.et_email, R.id.rl_phone_clear to R.id.et_phone)) {
            assertTrue(qna.findViewById<EditText>(field).text.isNotEmpty())
            sizedOnBothScreens(root) { qna.findViewById(clear) }
            qna.findViewById<View>(clear).performClick()
            assertEquals("", qna.findViewById<EditText>(field).text.toString())
            assertEquals(View.GONE, qna.findViewById<View>(clear).visibility)
        }

        // A picture picked in the gallery shows its name and the button that removes it.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES)
        qna.findViewById<View>(R.id.rl_attachments_button).performClick()
        val pick = shadowOf(qna).nextStartedActivityForResult
        shadowOf(qna).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.parse("file:///sdcard/Pictures/receipt.png")))
        assertEquals("receipt.png", qna.findViewById<TextView>(R.id.tv_attachments).text.toString())
        sizedOnBothScreens(root) { qna.findViewById(R.id.rl_attachment_delete) }
        qna.findViewById<View>(R.id.rl_attachment_delete).performClick()
        assertEquals("", qna.findViewById<TextView>(R.id.tv_attachments).text.toString())
        // Removing the attachment must clear the name and hide the delete button.
        assertEquals(View.GONE, qna.findViewById<View>(R.id.rl_attachment_delete).visibility)
    }

    @Test
    fun anInquirysAttachmentViewerClosesWithItsCloseButton() {
        backend = startBackend(ONE_MEMBER)
        // As the inquiry history's attachment row starts it, with the inquiry's file URL.
        val intent = Intent(app, QnaAttachmentsActivity::class.java).putExtra("name_feedback_attachements", backend!!.baseUrl() + "/img/receipt.png")
        val viewer = Robolectric.buildActivity(QnaAttachmentsActivity::class.java, intent).setup().get()
        assertFalse(viewer.isFinishing)
        sizedOnBothScreens(viewer.window.decorView) { viewer.findViewById(R.id.rl_cancel) }
        viewer.findViewById<View>(R.id.rl_cancel).performClick()
        assertTrue(viewer.isFinishing)
    }

    /**
     * Restarts the server with two recommend items and stores the same items, with gender values 1
     * and 2 and age values 20 and 30, in the database. It waits until both items are stored, then
     * opens the setting screen with the given type.
     */
    private fun recommendScreen(type: Int): PersonalRecommendSettingActivity {
        backend?.stop()
        backend = startBackend("""{"personal_recommend": [{"title": "성별", "param_key": "gender_prdid"}, {"title": "연령", "param_key": "age_prdid"}]}""")
        PersonalRecommendDatabaseHelper.replaceAll(app, arrayListOf(
            ItemListVo("성별", "gender_prdid", arrayListOf(PersonalRecommend(1, "여성"), PersonalRecommend(2, "남성"))),
            ItemListVo("연령", "age_prdid", arrayListOf(PersonalRecommend(20, "20대"), PersonalRecommend(30, "30대")))))
        waitFor { PersonalRecommendDatabaseHelper.getAllData(app).size == 2 }
        val intent = Intent(app, PersonalRecommendSettingActivity::class.java).putExtra("type", type)
        return Robolectric.buildActivity(PersonalRecommendSettingActivity::class.java, intent).setup().get()
    }

    private fun sentRecommendValues(): Pair<String?, String?> {
        waitFor { backend!!.received.any { it.containsKey("gender_prdid") } }
        // Returns the gender and age values of the first request the server received that carries
        // gender_prdid.
        return backend!!.received.first { it.containsKey("gender_prdid") }.let { it["gender_prdid"] to it["age_prdid"] }
    }

    @Test
    fun recommendSetupGoesFromTheListPageToTheGridAndSendsBothChoices() = onBothScreens {
        val activity = recommendScreen(PersonalRecommendSettingActivity.TYPE_PAGER)
        val genders = activity.findViewById<ListView>(R.id.lv_setting)
        waitFor { genders.childCount == 2 }
        // Clicking the second gender row, 남성 with value 2, moves the pager to page 1, the age
        // grid.
        genders.performItemClick(reach(genders.getChildAt(1)), 1, 0)
        assertEquals(1, activity.findViewById<ViewPager>(R.id.pager_setting).currentItem)

        // Tapping 30대 must send 2 and 30 together, then finish with RESULT_OK.
        tap(activity.findViewById(R.id.grid_setting), "30대")
        assertEquals("2" to "30", sentRecommendValues())
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun recommendEditAsksForTheFirstUnsetItemBeforeItSaves() {
        val activity = recommendScreen(PersonalRecommendSettingActivity.TYPE_LIST_A)
        val ok = activity.findViewById<View>(R.id.rl_modify_ok)
        ok.performClick()
        // With nothing chosen, OK names the first item's title, 성별, in a toast and leaves the
        // screen open.
        assertEquals("성별을 설정해주세요", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // Later items default to "not chosen" ("0"); the list shows in the window under its header.
        tap(activity.window.decorView, "남성")
        ok.performClick()
        // Only the gender was picked, so age goes out as "0".
        assertEquals("2" to "0", sentRecommendValues())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun styleShopRankingRowOpensTheShopsDetailScreen() {
        backend = startBackend(File(StubBackend.SAMPLE_DATA).readText())
        onBothScreens {
            val activity = Robolectric.buildActivity(StyleShopRankingActivity::class.java).setup().get()
            val list = activity.findViewById<RecyclerView>(R.id.rv_style_shop_ranking)
            // The test waits until row position 1 has a holder, since it is the first shop's row.
            waitFor { list.findViewHolderForAdapterPosition(1) != null }
            // The first shop's row has a size in the window's own layout before the tap.
            reach(list.findViewHolderForAdapterPosition(1)!!.itemView)
            tap(list, "모노룩")
            val detail = shadowOf(activity).nextStartedActivity
            assertEquals(NewStyleShopDetailActivity::class.java.name, detail.component!!.className)
            // The detail intent carries the shop id as the string "52".
            assertEquals("52", detail.getStringExtra("key_shop_id"))
            // The shop's deals sit two to a row, centred.
            val page = Robolectric.buildActivity(NewStyleShopDetailActivity::class.java, detail).setup().get()
            // Finds the detail page's StyleShopDetailCateFragment list again on each call, since
            // the fragment and its view appear after the page starts. It is null until then.
            val deals = { page.supportFragmentManager.fragments.filterIsInstance<StyleShopDetailCateFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rv_main) }
            val rows = { (deals()?.adapter as BaseRecyclerAdapter?)?.items.orEmpty() }
            waitFor { rows().any { it is GridRow } }
            // The first GridRow in the adapter's items is the deals row checked for centring.
            val row = shownRow(page.window.decorView, deals()!!, rows().indexOfFirst { it is GridRow })
            sitCentred(row, row.findViewById(R.id.deal_left), row.findViewById(R.id.deal_right))
        }
    }

    @Test
    fun specialThemeRowOpensTheThemesDetailScreenUnderItsTab() {
        backend = startBackend(File(StubBackend.SAMPLE_DATA).readText())
        val activity = Robolectric.buildActivity(SpecialThemeListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_special_theme)
        // Tapping the theme's text starts SpecialThemeDetailActivity.
        tap(list, "한파 대비 아우터")
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(SpecialThemeDetailActivity::class.java.name, detail.component!!.className)
        // The three extras are checked in order: pmid T1, mid T11 and the tab name 따뜻한 아우터.
        assertEquals(listOf("T1", "T11", "따뜻한 아우터"), listOf("key_special_theme_pmid", "key_special_theme_mid",
            "key_special_theme_mname").map { detail.getStringExtra(it) })
    }
}
