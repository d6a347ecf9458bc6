package com.calsaren.activity

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.CalsaRen.R
import com.calsaren.AutoLoginTestActivity
import com.calsaren.SplashActivity
import com.calsaren.bean.LongBabyInfo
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
import stubserver.StubBackend

@RunWith(RobolectricTestRunner::class)
class MiscScreensTest {
    private var backend: StubBackend? = null
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        backend?.stop()
    }

    @Test
    fun moreTabShowsTheServersRowsAndOpensThem() {
        backend = startBackend("""{"more_menus": [{"menu_location": "U", "name": "notice", "link_url": "notice"},
            {"menu_location": "U", "name": "login", "link_url": "login"},
            {"menu_location": "D", "name": "Sample mall", "img_path": "", "link_url": "cc_mall"}]}""")
        val activity = Robolectric.buildActivity(MoreActivity::class.java).setup().get()
        val notice = activity.findViewById<View>(R.id.rl_notice)
        waitFor { notice.visibility == View.VISIBLE }

        assertEquals("공지사항", notice.findViewById<TextView>(R.id.tv_name).text.toString())
        // Rows the menu does not name stay hidden; logged out, the login row shows.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_setting).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rl_login).visibility)
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.recycler_down_menu).adapter!!.itemCount)
        notice.performClick()
        assertEquals(NoticeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    private fun forceNotice(info: LongBabyInfo) = Robolectric.buildActivity(ForceNoticeActivity::class.java,
        Intent(app, ForceNoticeActivity::class.java).putExtra("key_long_baby_info", info)).setup()

    @Test
    fun forcedNoticeShowsItsTextAndCloseOpensTheLandingPage() {
        val info = LongBabyInfo().apply { title = "Maintenance"; comment = "Back soon"; button = "OK"; landingURL = "https://example.com/n" }
        val activity = forceNotice(info).get()
        assertEquals("Maintenance", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_time).visibility)

        activity.findViewById<View>(R.id.rl_close).performClick()
        assertEquals("https://example.com/n", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aLaterResumeRestartsTheAppUnlessTheServerForcesAnUpdate() {
        backend = startBackend("{}")
        val controller = forceNotice(LongBabyInfo().apply { title = "Maintenance" })
        controller.pause().resume()
        waitFor { controller.get().isFinishing }
        assertEquals(SplashActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)

        backend!!.stop()
        backend = startBackend("""{"settings": {"app_version": {"update_type": "F", "update_message": "Update now"}}}""")
        val forced = forceNotice(LongBabyInfo())
        forced.pause().resume()
        val title = forced.get().findViewById<TextView>(R.id.tv_title)
        waitFor { title.text.toString() == "Update now" }
        assertEquals("Update now", title.text.toString())
        assertFalse(forced.get().isFinishing)
    }

    @Test
    fun guideCloseButtonTurnsThePagesAndFinishesOnTheLast() {
        val intent = Intent(app, GuideActivity::class.java).putExtra("guide_type", 16)
        val activity = Robolectric.buildActivity(GuideActivity::class.java, intent).setup().get()
        activity.onCreateOptionsMenu(RoboMenu(activity))
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        val close = activity.findViewById<View>(R.id.btnGuideClose)

        repeat(4) { close.performClick() }
        assertEquals(4, pager.currentItem)
        assertFalse(activity.isFinishing)
        close.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun martPageLoadsItsUrlAndAFailedLoadShowsTheRetryPanel() {
        backend = startBackend("{}")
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
        activity.findViewById<View>(R.id.tv_refresh).performClick()
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, web.visibility)
    }

    @Test
    fun autoLoginTestScreenLoadsTheGivenUrl() {
        val intent = Intent(app, AutoLoginTestActivity::class.java).putExtra(AutoLoginTestActivity.KEY_URL_TO_LOAD, "http://127.0.0.1:9/login")
        val activity = Robolectric.buildActivity(AutoLoginTestActivity::class.java, intent).setup().get()
        assertEquals("http://127.0.0.1:9/login", shadowOf(activity.webView).lastLoadedUrl)
    }
}
