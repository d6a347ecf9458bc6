/*
 * Drives the app's closing and consent dialogs under Robolectric by clicking their views and
 * checking what each click leaves behind: whether the dialog still shows, whether the host is
 * finishing, saved banners and settings, started intents, and the records a local backend
 * receives. Each test builds its own host activity, and setUp points the dialogs' logging at a
 * local address first. The exit-dialog tests run inside exitDialogs. It owns a backend for one
 * check and hands the test two things: a factory that shows dialogs and a locked snapshot of the
 * backend's records.
 */
package com.calsaren.dialog

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import com.CalsaRen.R
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.activity.startBackend
import com.calsaren.activity.waitFor
import com.calsaren.base.BaseActivity
import com.calsaren.bean.BannerDB
import com.calsaren.database.helper.BannerDatabaseHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import com.calsaren.view.FinishingDialog
import com.calsaren.view.PushAgreeDialog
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MiscDialogsTest {
    /**
     * A BaseActivity that only sets a content view, so the dialogs get a fully created host of the
     * app's base type.
     */
    class Host : BaseActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_qna)
        }
    }

    @Before
    fun setUp() {
        // The dialogs log their clicks: to a closed local port here, from a device with an ANDROID_ID.
        System.setProperty("calsaren.api.base", "http://127.0.0.1:9")
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
    }

    /**
     * setup() takes the activity through create, start and resume, so a dialog can be shown on it
     * at once.
     */
    private fun host() = Robolectric.buildActivity(Host::class.java).setup().get()

    /**
     * Banner type 1 is the type the first test reads back from the banner table and passes to
     * CouponUtils.isValidDate; the deep link is the data the tap tests expect on the started
     * intent.
     */
    private fun banner() = BannerDB().apply { banner_type = 1; banner_id = "b1"; sid = "s1"; deep_link_url = "coocha://?landing=notice" }

    @Test
    fun startPopupCloseDropsTheStoredBannersAndNoMoreHidesItForToday() {
        val activity = host()
        // A stored type-1 banner with the extra fields filled, so the close click has a row to
        // remove.
        BannerDatabaseHelper.save(activity, banner().apply { did = "d"; img_path = "p"; img_name = "n"; exposure_area = arrayListOf("main") })
        val closing = FinishAdDialog(activity, banner()).apply { show() }
        closing.findViewById<View>(R.id.ivClose).performClick()
        assertFalse(closing.isShowing)
        assertTrue(BannerDatabaseHelper.getAllData(activity, 1).isEmpty())

        // The no-more button flips this check from true to false, which the close button alone did
        // not do.
        assertTrue(CouponUtils.isValidDate(1))
        FinishAdDialog(activity, banner()).apply { show() }.findViewById<View>(R.id.btnNoMore).performClick()
        assertFalse(CouponUtils.isValidDate(1))
    }

    @Test
    fun startPopupBannerOpensItsDeepLink() {
        val activity = host()
        val dialog = FinishAdDialog(activity, banner()).apply { show() }
        // The looper runs a second ahead so the tap on the image lands after the dialog has been
        // up a while.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dialog.findViewById<View>(R.id.iv_contents).performClick()
        assertEquals("coocha://?landing=notice", shadowOf(activity).nextStartedActivity.dataString)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun exitAdDialogShowsOneAdAndConfirmFinishesTheScreenCancelOnlyCloses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = FinishingAdxDialog(activity, true)
        dialog.setAdView(View(activity))
        // A second ad view replaces the first: the container ends with one child, not two.
        dialog.setAdView(View(activity))
        dialog.show()
        assertEquals(1, dialog.findViewById<LinearLayout>(R.id.nativeAdView).childCount)
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        // A second dialog on the same host, built with the flag false, shows that confirm finishes
        // the activity while cancel above did not.
        val other = FinishingAdxDialog(activity, false).apply { show() }
        other.findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pushConsentYesStoresTheAgreementNoLeavesItOff() {
        val activity = host()
        // Starts from a known off value, so the no button is checked against it.
        GlobalSettings.setPushAgreed(false)
        val no = PushAgreeDialog(activity).apply { show() }
        no.findViewById<View>(R.id.btn_no).performClick()
        assertFalse(no.isShowing)
        assertFalse(GlobalSettings.isPushAgreed())

        PushAgreeDialog(activity).apply { show() }.findViewById<View>(R.id.btn_yes).performClick()
        assertTrue(GlobalSettings.isPushAgreed())
    }

    /** The exit dialog with a banner, over the main screen, logging to the stand-in backend. */
    private fun exitDialogs(check: (ProductFragmentActivity, (BannerDB) -> FinishingDialog, () -> List<Map<String, String>>) -> Unit) {
        // The backend answers with one shop, s1, the sid every banner here carries, so the
        // shop-page path has a shop to open.
        val backend = startBackend("""{"shops": [{"sid": "s1", "sname": "Sample mall"}]}""")
        try {
            val main = Robolectric.buildActivity(ProductFragmentActivity::class.java).setup().get()
            // Clears whatever the main screen started on its own, so the next started activity
            // read is the one the dialog starts.
            shadowOf(main).clearNextStartedActivities()
            // The open factory shows a FinishingDialog with the given banner each time; logs
            // copies the received list under its lock because the backend adds to it from its own
            // thread.
            check(main, { b -> FinishingDialog(main, 0, ImageLoader2(main)).apply { setBanner(b); show() } }, { synchronized(backend.received) { backend.received.toList() } })
        } finally {
            // Stops the backend even when the check throws.
            backend.stop()
        }
    }

    @Test
    fun exitDialogLogsItsBannerShownAndConfirmFinishesTheMainScreenCancelOnlyCloses() = exitDialogs { main, open, logs ->
        val dialog = open(banner())
        // The log is sent off the main thread, so the test polls until the backend holds a record
        // with scid 1021 and then checks that it names the banner's sid.
        waitFor { logs().any { it["scid"] == "1021" } }
        assertEquals("b1", logs().first { it["scid"] == "1021" }["sid"])
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(main.isFinishing)

        open(banner()).findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun exitBannerOpensItsDeepLinkOrElseTheShopPageAndLogsTheClick() = exitDialogs { main, open, logs ->
        val linked = open(banner())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        linked.findViewById<View>(R.id.iv_contents).performClick()
        assertEquals("coocha://?landing=notice", shadowOf(main).nextStartedActivity.dataString)
        assertFalse(linked.isShowing)
        // The tap yields a second record, this one with scid 1020, again carrying the banner's
        // sid.
        waitFor { logs().any { it["scid"] == "1020" } }
        assertEquals("b1", logs().first { it["scid"] == "1020" }["sid"])

        // With no deep link and the web view setting on, the tap falls back to the banner's shop
        // page.
        GlobalSettings.setWebViewEnabled(true)
        val plain = open(banner().apply { deep_link_url = null })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        plain.findViewById<View>(R.id.iv_contents).performClick()
        var page: android.content.Intent? = null
        // The page starts only after work off the main thread, so the started intent is polled
        // for.
        waitFor { page = shadowOf(main).nextStartedActivity; page != null }
        // The banner's shop opens in the in-app browser, with the banner as the product.
        assertEquals(com.calsaren.activity.NewOutsideActivity::class.java.name, page!!.component!!.className)
        assertEquals("b1", (page.getSerializableExtra("product_data") as BannerDB).banner_id)
    }
}
