package com.calsaren

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import com.CalsaRen.R
import com.calsaren.activity.GuideActivity
import com.calsaren.activity.NoticeDialogActivity
import com.calsaren.activity.ProductDetailActivity
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.database.helper.CategoryHelper
import com.calsaren.database.helper.MenuDbHelper
import com.calsaren.database.helper.ShopDbHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.network.MainDataLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubBackend

@RunWith(RobolectricTestRunner::class)
class StartChainTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: StubBackend

    @Before
    fun startBackend() {
        prepareDevice(app)
        backend = StubBackend.start(StubBackend.loadData("""{"mdate_hhmiss":"20260101000000",
            "menus":[{"mid":"S_01","mname":"추천","sort":2,"enable_yn":"Y"},{"mid":"S_95","mname":"베스트","sort":1,"enable_yn":"Y"}],
            "categories":[{"cid":"100","cname":"패션","cate_list":[{"cid":"101","cname":"여성의류","cate_list":[]}]}],
            "shops":[{"sid":"11","sname":"하나몰"},{"sid":"12","sname":"하나몰"},{"sid":"13","sname":"세모쇼핑"}],
            "notices":[{"bcid":"7","title":"배송 안내","contents":"<p>배송이 늦어집니다</p>","popup_yn":"Y"}],
            "banners":[{"kind":"floating","banner_id":"601","abid":"601","sid":"11","did":"","img_path":"{base}/img","img_name":"f601.png",
                "link_url":"coocha://?landing=notice","exposure_area":["swipe"]},
              {"kind":"floating","banner_id":"602","abid":"602","sid":"11","did":"","img_path":"{base}/img","img_name":"f602.png",
                "link_url":"coocha://?landing=notice","exposure_area":["swipe"]}]}"""))
        System.setProperty("calsaren.api.base", backend.baseUrl())
    }

    @After
    fun stopBackend() = backend.stop()

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun splashShowsThePopupNoticeThenHandsOverToTheMainScreenOnceTheServersListsAreStored() {
        GlobalSettings.setPermissionInfoConfirmed()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        var next: Intent? = null
        idleUntil { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals(NoticeDialogActivity::class.java.name, next!!.component!!.className)

        // "Don't show again" keeps the notice's id, which the splash compares with the next notices' ids.
        val notice = Robolectric.buildActivity(NoticeDialogActivity::class.java, next).setup().get()
        notice.findViewById<CheckBox>(R.id.checkNoticeDialogNotLookBack)!!.isChecked = true
        assertEquals(7, GlobalSettings.getLastNoticeId())
        notice.findViewById<View>(R.id.btnNoticeDialogClose)!!.performClick()
        assertTrue(notice.isFinishing)
        shadowOf(splash).receiveResult(next, Activity.RESULT_OK, null)

        idleUntil { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals("com.calsaren.activity.ProductFragmentActivity", next!!.component!!.className)
        assertTrue(splash.isFinishing)
        assertEquals(listOf("베스트", "추천"), MenuDbHelper.instance.getMenuList(app).map { it.mname })
        assertTrue(CategoryHelper.getCategories(app).map { it.cname }.containsAll(listOf("패션", "여성의류")))
    }

    /** Runs a start from the splash until it hands over, and starts the main screen with the intent it hands on. */
    private fun startToMain(intent: Intent): ProductFragmentActivity {
        shadowOf(app).clearNextStartedActivities()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        var next: Intent? = null
        idleUntil { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals(ProductFragmentActivity::class.java.name, next!!.component!!.className)
        return Robolectric.buildActivity(ProductFragmentActivity::class.java, next).setup().get()
    }

    @Test
    fun theFirstStartAfterAnInstallShowsTheGuide() {
        GlobalSettings.setPermissionInfoConfirmed()
        GlobalSettings.setNotLookBackId(7)
        val main = startToMain(Intent(Intent.ACTION_MAIN))
        assertEquals(GuideActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun theFloatingBannerOfTheStartShowsFromTheSecondStart() {
        GlobalSettings.setPermissionInfoConfirmed()
        GlobalSettings.setNotLookBackId(7)
        val banner = { main: ProductFragmentActivity -> main.findViewById<View>(R.id.view_floating_banner).visibility }
        assertEquals(View.GONE, banner(startToMain(Intent(Intent.ACTION_MAIN))))
        assertEquals(View.VISIBLE, banner(startToMain(Intent(Intent.ACTION_MAIN))))
    }

    @Test
    fun aPushStartSkipsTheNoticeAndTheReviewCountAndItsDetailIsReferredByThePush() {
        GlobalSettings.setPermissionInfoConfirmed()
        // The extras of the push's data, as the push's notification starts the splash.
        val push = Intent(app, SplashActivity::class.java).putExtra("type", "1").putExtra("msgTag", "m7")
            .putExtra("landing", "P").putExtra("landing_val", "1001")
        val detail = shadowOf(startToMain(push)).nextStartedActivity
        assertEquals(0, app.getSharedPreferences("ConfigReview", 0).getInt("runingCnt", 0))
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("push", detail.getStringExtra("referrer_did"))
        assertEquals("m7", detail.getStringExtra("pmsgid"))
    }

    @Test
    fun theCloseBroadcastThatAForcedNoticeSendsFinishesTheSplash() {
        GlobalSettings.setPermissionInfoConfirmed()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val close = Intent("com.calsaren.ACTION_COOCHA_CLOSE")
        assertTrue(splash.closeReceiver in shadowOf(app).getReceiversForIntent(close))
        // On a device the receiver gets the activity it was registered by as its context.
        splash.closeReceiver.onReceive(splash, close)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun shopsOfOneNameBecomeOneFilterEntryWithTheirSidsJoined() {
        val loader = MainDataLoader(Robolectric.buildActivity(Activity::class.java).setup().get())
        loader.requestAll()
        idleUntil { loader.isAllLoaded }

        assertTrue(loader.isAllLoaded)
        assertEquals(mapOf("하나몰" to "11|12", "세모쇼핑" to "13"), ShopDbHelper.getAllShops(app).associate { it.name to it.sid })
    }
}
