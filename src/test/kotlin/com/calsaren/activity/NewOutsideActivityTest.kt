/*
 * Drives NewOutsideActivity under Robolectric against a StubBackend that serves the sample data,
 * and checks three things: the deal page load, the loading cover, and the popup windows. Each test
 * runs after setUp has started a fresh backend and set the device id, and tearDown stops that
 * backend. openDeal builds the screen with a "did" extra and returns only once the web view has
 * recorded a loaded URL. Page script is reproduced by calling the CoochaJsBridge object that the
 * screen registered as "CoochaClient" directly. Popups are produced by calling the web chrome
 * client's window callbacks.
 */
package com.calsaren.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import android.provider.Settings
import android.view.View
import com.CalsaRen.R
import com.calsaren.webview.CoochaJsBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubBackend
import java.nio.file.Paths
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NewOutsideActivityTest {
    /**
     * Replaced in every setUp; its received list is written away from the test thread, so reads of
     * it hold its lock.
     */
    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        // The whole sample data file is read as one string and handed to startBackend.
        backend = startBackend(String(java.nio.file.Files.readAllBytes(Paths.get(StubBackend.SAMPLE_DATA))))
        // a device has an ANDROID_ID; the request parameters hash it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Builds the screen through setup, then polls until the web view has a last loaded URL, so
     * callers can assert on it at once.
     */
    private fun openDeal(did: String): NewOutsideActivity {
        val activity = Robolectric.buildActivity(NewOutsideActivity::class.java, Intent().putExtra("did", did)).setup().get()
        waitFor { shadowOf(activity.webView).lastLoadedUrl != null }
        return activity
    }

    @Test
    fun aDealOpensItsShopPageAndThePageLinkReachesTheScreen() {
        val activity = openDeal("1001")
        // The deal page is the backend base URL plus "/deal/" and the id, for example "1001" gives
        // baseUrl + "/deal/1001".
        val page = backend.baseUrl() + "/deal/1001"
        assertEquals(page, shadowOf(activity.webView).lastLoadedUrl)
        // after the screen's delay the loading cover goes and the page shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, activity.webView!!.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llLoadingLayout).visibility)

        // the page's shop button, as the web view runs it
        (shadowOf(activity.webView).getJavascriptInterface("CoochaClient") as CoochaJsBridge).sendOutLink(page)
        // nextStartedActivity takes the most recent started intent: sendOutLink with the page URL
        // must start an ACTION_VIEW for that same URL.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(page, opened.dataString)
    }

    @Test
    fun aDealWithABlankIdLeavesTheLoadingCoverAfterTheDelay() {
        // Built without openDeal because no URL wait is made for a blank " " id; only the cover's
        // timed removal is checked.
        val activity = Robolectric.buildActivity(NewOutsideActivity::class.java, Intent().putExtra("did", " ")).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, activity.webView!!.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llLoadingLayout).visibility)
    }

    @Test
    fun aPurchaseResultIsLoggedOnceWithTheDeal() {
        val activity = openDeal("1002")
        val bridge = shadowOf(activity.webView).getJavascriptInterface("CoochaClient") as CoochaJsBridge
        // no amount read from the page yet: nothing is sent
        bridge.sendResult()
        // The amount is passed as a JSON-quoted string; after it, two more sendResult calls follow
        // and only one log may result.
        bridge.setResult("\"29,900\"")
        bridge.sendResult()
        bridge.sendResult()
        // Waits for the first purchase log, then runs a further 500 ms of main looper time before
        // counting, so a second log posted there would also be seen.
        waitFor { synchronized(backend.received) { backend.received.any { it.containsKey("buy_amount") } } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val logs = synchronized(backend.received) { backend.received.filter { it.containsKey("buy_amount") } }
        assertEquals(1, logs.size)
        assertEquals("1002", logs[0]["did"])
    }

    @Test
    fun aPagesWindowOpenShowsTheNewWindowOverThePage() {
        val activity = openDeal("1001")
        val page = activity.webView!!
        // onCreateWindow gets a message carrying this transport; the screen is expected to place
        // its new web view in transport.webView and show it in popupViewContainer.
        val transport = page.WebViewTransport()
        shadowOf(page).webChromeClient.onCreateWindow(page, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport))
        val popups = activity.findViewById<ViewGroup>(R.id.popupViewContainer)
        assertEquals(View.VISIBLE, popups.visibility)
        assertEquals(transport.webView, popups.getChildAt(0))
    }

    @Test
    fun backClosesTheNewestPopupAndAClosingPopupLeavesTheOther() {
        val activity = openDeal("1001")
        val page = activity.webView!!
        val chrome = shadowOf(page).webChromeClient
        // Two popups opened in order, so windows[1] is the newest.
        val windows = (1..2).map {
            val transport = page.WebViewTransport()
            chrome.onCreateWindow(page, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport))
            transport.webView
        }
        // Back does not drop the newest popup itself; it loads "javascript:window.close()" into
        // it.
        activity.onBackPressed()
        assertEquals("javascript:window.close()", shadowOf(windows[1]).lastLoadedUrl)
        // the first popup's page closes itself: the newer popup stays over the page
        chrome.onCloseWindow(windows[0])
        val popups = activity.findViewById<ViewGroup>(R.id.popupViewContainer)
        // After the older popup closes, the container holds only the newer one and stays visible.
        assertEquals(listOf(windows[1]), (0 until popups.childCount).map { popups.getChildAt(it) })
        assertEquals(View.VISIBLE, popups.visibility)
    }
}
