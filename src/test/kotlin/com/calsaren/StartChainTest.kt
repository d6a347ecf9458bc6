/*
 * Robolectric tests that run the app's start from the splash screen against a StubBackend seeded
 * for each test. They check what the start shows and stores: the popup notice, the hand-over to
 * the main screen, the stored menus, categories and shops, and settings that other screens read
 * later. Before each test, startBackend prepares the device, starts the backend and points
 * calsaren.api.base at its URL; stopBackend stops it afterwards. waitFor idles the main looper
 * until a condition holds, because answers arrive from background threads. Tests that need other
 * data stop the shared backend and start their own before launching the splash.
 */
package com.calsaren

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import com.calsaren.activity.DeliveryTrackingActivity
import com.calsaren.activity.GuideActivity
import com.calsaren.activity.NoticeDialogActivity
import com.calsaren.activity.PhoneNumberVerifyActivity
import com.calsaren.activity.ProductDetailActivity
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.activity.waitFor
import com.calsaren.database.helper.CategoryHelper
import com.calsaren.database.helper.MenuDbHelper
import com.calsaren.database.helper.ShopDbHelper
import com.calsaren.fcm.MyFcmListenerService
import com.calsaren.global.GlobalSettings
import com.calsaren.network.MainDataLoader
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
    /**
     * The test's Robolectric application: the context for prepareDevice and the database helpers,
     * and the owner of the started-activity list that startToMain clears.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Some tests replace the backend partway through, so stopBackend stops whichever backend is
     * current at the end.
     */
    private lateinit var backend: StubBackend

    @Before
    fun startBackend() {
        // Runs before any request, so the ANDROID_ID and the app signature are already in place
        // when the splash first calls out.
        prepareDevice(app)
        // Seed data: two enabled menus whose sort values put the second one listed first, a
        // category with one child, three shops of which two share a name, notice 7 flagged as a
        // popup, settings whose {base} becomes the backend's URL, one parcel with a level-6 step,
        // and two floating banners.
        backend = StubBackend.start(StubBackend.loadData("""{"mdate_hhmiss":"20260101000000",
            "menus":[{"mid":"S_01","mname":"추천","sort":2,"enable_yn":"Y"},{"mid":"S_95","mname":"베스트","sort":1,"enable_yn":"Y"}],
            "categories":[{"cid":"100","cname":"패션","cate_list":[{"cid":"101","cname":"여성의류","cate_list":[]}]}],
            "shops":[{"sid":"11","sname":"하나몰"},{"sid":"12","sname":"하나몰"},{"sid":"13","sname":"세모쇼핑"}],
            "notices":[{"bcid":"7","title":"배송 안내","contents":"<p>배송이 늦어집니다</p>","popup_yn":"Y"}],
            "settings":{"outlet_auth_url":"{base}/phoneAuth","delivery_tracking_app_key":"tk-1","coocha_push_arrival_log_url":"{base}/pushArrivalLog"},
            "parcels":[{"t_code":"04","invoiceNo":"1234","level":"6","trackingDetails":[{"kind":"배달완료","level":"6","timeString":"2026-12-10 14:00"}]}],
            "banners":[{"kind":"floating","banner_id":"601","abid":"601","sid":"11","did":"","img_path":"{base}/img","img_name":"f601.png",
                "link_url":"coocha://?landing=notice","exposure_area":["swipe"]},
              {"kind":"floating","banner_id":"602","abid":"602","sid":"11","did":"","img_path":"{base}/img","img_name":"f602.png",
                "link_url":"coocha://?landing=notice","exposure_area":["swipe"]}]}"""))
        // Set after the backend starts, because its port is known only then.
        System.setProperty("calsaren.api.base", backend.baseUrl())
    }

    @After
    fun stopBackend() = backend.stop()

    @Test
    fun splashShowsThePopupNoticeThenHandsOverToTheMainScreenOnceTheServersListsAreStored() {
        // Marks the permission notice as confirmed, so the splash does not stop at that first-run
        // dialog.
        GlobalSettings.setPermissionInfoConfirmed()
        // setup() runs create, start and resume, so the splash begins its requests here.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        var next: Intent? = null
        // The first activity the splash starts is the popup notice, since notice 7 has popup_yn Y
        // and no notice id has been set aside in this test.
        waitFor { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals(NoticeDialogActivity::class.java.name, next!!.component!!.className)

        // "Don't show again" keeps the notice's id, which the splash compares with the next notices' ids.
        val notice = Robolectric.buildActivity(NoticeDialogActivity::class.java, next).setup().get()
        notice.findViewById<CheckBox>(R.id.checkNoticeDialogNotLookBack)!!.isChecked = true
        // Ticking the box alone stores 7, before the close button is pressed.
        assertEquals(7, GlobalSettings.getLastNoticeId())
        notice.findViewById<View>(R.id.btnNoticeDialogClose)!!.performClick()
        assertTrue(notice.isFinishing)
        // Robolectric does not pass the notice's result back by itself, so the test hands
        // RESULT_OK to the splash, which then continues the start.
        shadowOf(splash).receiveResult(next, Activity.RESULT_OK, null)

        // The second activity the splash starts is the hand-over.
        waitFor { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals("com.calsaren.activity.ProductFragmentActivity", next.component!!.className)
        // The splash finishes itself as it hands over.
        assertTrue(splash.isFinishing)
        // The menus and categories are written on threads of their own, which the hand-over does not wait for.
        val menus = { MenuDbHelper.instance.getMenuList(app).map { it.mname } }
        val categories = { CategoryHelper.getCategories(app).map { it.cname } }
        waitFor { menus().isNotEmpty() && categories().isNotEmpty() }
        // Menus come back ordered by their sort value (1 before 2), not in the order they appear
        // in the data.
        assertEquals(listOf("베스트", "추천"), menus())
        // getCategories returns a flat list that holds both the parent and its child.
        assertTrue(categories().containsAll(listOf("패션", "여성의류")))
    }

    @Test
    fun whatTheSplashStoresReachesThePhoneCheckParcelTrackingAndArrivalPushes() {
        GlobalSettings.setPermissionInfoConfirmed()
        // Setting aside id 7, the id of the seeded popup notice, lets the splash hand over without
        // showing the notice.
        GlobalSettings.setNotLookBackId(7)
        GlobalSettings.setPushAllowed(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // Finishing marks the hand-over, after which the settings the splash stored can be read by
        // the screens below.
        waitFor { splash.isFinishing }
        assertTrue(splash.isFinishing)

        val verify = Robolectric.buildActivity(PhoneNumberVerifyActivity::class.java).setup().get()
        // The stored outlet_auth_url had {base} replaced by the backend URL, and the phone check
        // screen loads it.
        assertEquals(backend.baseUrl() + "/phoneAuth", shadowOf(verify.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        val tracking = Robolectric.buildActivity(DeliveryTrackingActivity::class.java).setup().get()
        // Asks for the seeded parcel by its company code 04 and invoice 1234.
        tracking.requestDeliveryInfo("04", "1234")
        val rows = tracking.findViewById<RecyclerView>(R.id.rv_main).adapter!!
        // Row type 4 is a tracking step of the parcel.
        waitFor { (0 until rows.itemCount).any { rows.getItemViewType(it) == 4 } }
        // waitFor gives up only when its budget runs out, so this assert is what fails the test if
        // no step row arrives.
        assertTrue((0 until rows.itemCount).any { rows.getItemViewType(it) == 4 })

        // A type-1 push is taken in: its arrival is logged at the splash's arrival log URL.
        Robolectric.buildService(MyFcmListenerService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("app@fcm.example").setData(mapOf("type" to "1", "msgTag" to "m-1", "title" to "T", "body" to "B")).build())
        // backend.received is filled on the server's threads, so it is read under its own lock; a
        // match needs m-1 inside a MessageBody field.
        val arrived = { synchronized(backend.received) { backend.received.any { it["MessageBody"]?.contains("m-1") == true } } }
        waitFor(arrived)
        assertTrue(arrived())
    }

    /** Runs a start from the splash until it hands over, and starts the main screen with the intent it hands on. */
    private fun startToMain(intent: Intent): ProductFragmentActivity {
        // Clears starts left over from an earlier startToMain call in the same test, so the next
        // start read belongs to this splash.
        shadowOf(app).clearNextStartedActivities()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        var next: Intent? = null
        waitFor { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals(ProductFragmentActivity::class.java.name, next!!.component!!.className)
        // The main screen receives the intent the splash passed on, so extras such as push data
        // reach it.
        return Robolectric.buildActivity(ProductFragmentActivity::class.java, next).setup().get()
    }

    @Test
    fun theFirstStartAfterAnInstallShowsTheGuide() {
        GlobalSettings.setPermissionInfoConfirmed()
        GlobalSettings.setNotLookBackId(7)
        val main = startToMain(Intent(Intent.ACTION_MAIN))
        // On a first start, the first activity the main screen starts is the guide.
        assertEquals(GuideActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun theFloatingBannerOfTheStartShowsFromTheSecondStart() {
        GlobalSettings.setPermissionInfoConfirmed()
        GlobalSettings.setNotLookBackId(7)
        val banner = { main: ProductFragmentActivity -> main.findViewById<View>(R.id.view_floating_banner).visibility }
        // The first start leaves the banner gone; the second start, in the same test and so with
        // the same stored state, shows it.
        assertEquals(View.GONE, banner(startToMain(Intent(Intent.ACTION_MAIN))))
        assertEquals(View.VISIBLE, banner(startToMain(Intent(Intent.ACTION_MAIN))))
    }

    @Test
    fun aPushStartSkipsTheNoticeAndTheReviewCountAndItsDetailIsReferredByThePush() {
        GlobalSettings.setPermissionInfoConfirmed()
        // The extras of the push's data, as the push's notification starts the splash.
        val push = Intent(app, SplashActivity::class.java).putExtra("type", "1").putExtra("msgTag", "m7")
            .putExtra("landing", "P").putExtra("landing_val", "1001")
        // The main screen, started with the push data the splash passed on, opens the product
        // detail for landing P and value 1001.
        val detail = shadowOf(startToMain(push)).nextStartedActivity
        // runingCnt in ConfigReview stays 0, so a push start does not count toward the review
        // prompt.
        assertEquals(0, app.getSharedPreferences("ConfigReview", 0).getInt("runingCnt", 0))
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        // The detail carries push as its referrer and the push's msgTag as pmsgid.
        assertEquals("push", detail.getStringExtra("referrer_did"))
        assertEquals("m7", detail.getStringExtra("pmsgid"))
    }

    @Test
    fun theCloseBroadcastThatAForcedNoticeSendsFinishesTheSplash() {
        GlobalSettings.setPermissionInfoConfirmed()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val close = Intent("com.calsaren.ACTION_COOCHA_CLOSE")
        // Proves the splash registered closeReceiver on the application for this action, so a real
        // broadcast would reach it.
        assertTrue(splash.closeReceiver in shadowOf(app).getReceiversForIntent(close))
        // On a device the receiver gets the activity it was registered by as its context.
        splash.closeReceiver.onReceive(splash, close)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun theIspGuideImagesOfTheAppVersionAnswerAreSavedWithTheirNames() {
        // The shared seed has no ISP settings, so this test swaps in a backend whose app version
        // answer holds only those. The property then has to point at the new port.
        backend.stop()
        backend = StubBackend.start(StubBackend.loadData("""{"settings":{"isp_notice_ver":3,"isp_notice_path":"{base}/img/",
            "isp_notice_img1":"isp1.png","isp_notice_img2":"isp2.png"}}"""))
        System.setProperty("calsaren.api.base", backend.baseUrl())
        GlobalSettings.setPermissionInfoConfirmed()
        Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        waitFor { GlobalSettings.getIspNoticeVersion() == 3 }
        // The stored paths are joined by commas; only the file name after each last slash is
        // compared, and the two names must come in order.
        assertEquals(listOf("isp1.png", "isp2.png"), GlobalSettings.getIspGuideImagePaths().split(",").map { it.substringAfterLast('/') })
    }

    @Test
    fun theShippingLogFlagOfTheAppVersionAnswerLeavesTheBrowserHistoryOff() {
        backend.stop()
        // A backend whose answer holds only the shipping log flag Y and a FAQ URL.
        backend = StubBackend.start(StubBackend.loadData("""{"settings":{"shipping_error_log_use_yn":"Y","faq_url":"{base}/faq"}}"""))
        System.setProperty("calsaren.api.base", backend.baseUrl())
        GlobalSettings.setPermissionInfoConfirmed()
        Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        // The FAQ URL is stored after the Y/N flags of the same answer.
        waitFor { GlobalSettings.getFaqUrl().isNotEmpty() }
        // With the shipping log flag set to Y, browser history ends up off.
        assertFalse(GlobalSettings.isBrowserHistoryEnabled())
    }

    @Test
    fun shopsOfOneNameBecomeOneFilterEntryWithTheirSidsJoined() {
        // Runs MainDataLoader directly on a plain activity, without the splash, against the seeded
        // shops.
        val loader = MainDataLoader(Robolectric.buildActivity(Activity::class.java).setup().get())
        loader.requestAll()
        waitFor { loader.isAllLoaded }

        assertTrue(loader.isAllLoaded)
        // Shops 11 and 12 share a name and merge into one entry whose sids are joined with a pipe;
        // shop 13 stays on its own.
        assertEquals(mapOf("하나몰" to "11|12", "세모쇼핑" to "13"), ShopDbHelper.getAllShops(app).associate { it.name to it.sid })
    }
}
