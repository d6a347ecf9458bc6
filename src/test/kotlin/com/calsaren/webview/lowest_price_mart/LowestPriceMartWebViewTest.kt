/*
 * Tests LowestPriceMartWebView against a stub backend and a recording host screen. Loading a page
 * reports the finish to the LowestPriceMartListener, and the CoochaClient JavaScript interface
 * that the view registers forwards sendOutLink to the host. A second case uses an intent: link
 * whose app and store page are both absent on the device. It checks that the view claims the URL
 * and only shows a not-supported toast.
 */
package com.calsaren.webview.lowest_price_mart

import android.app.Activity
import com.CalsaRen.R
import com.calsaren.webview.CoochaJsBridgeTest
import com.calsaren.webview.lowest_price_mart.listener.LowestPriceMartListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubBackend
import java.net.URL
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class LowestPriceMartWebViewTest {
    @Test
    fun loadsTheStandInPageAndCoochaClientReachesTheHost() {
        // The backend is started inside the test and stopped in finally, so a failed assertion
        // still shuts it down.
        val backend = StubBackend.start(StubBackend.loadData(Paths.get("stubs/stubserver/sample-data.json")))
        try {
            val host = Robolectric.buildActivity(CoochaJsBridgeTest.ScriptHost::class.java).setup().get()
            val events = ArrayList<String>()
            // Records page events as strings; an error would show up as its code.
            val listener = object : LowestPriceMartListener {
                override fun onPageLoadFinished() { events.add("finished") }
                override fun onPageLoadError(errorCode: Int, description: String?, failingUrl: String?) { events.add("error $errorCode") }
            }
            val view = LowestPriceMartWebView(host)
            view.init(host, null, listener)
            val page = backend.baseUrl() + "/deal/1001"
            view.loadUrl(page)
            assertEquals(page, shadowOf(view).lastLoadedUrl)
            // the stand-in serves the page the view was pointed at, with its CoochaClient button
            val html = URL(page).readText()
            assertEquals(true, html.contains("CoochaClient.sendOutLink"))
            // The client callback is invoked by hand, as the shadow web view loads nothing itself.
            shadowOf(view).webViewClient.onPageFinished(view, page)
            assertEquals(listOf("finished"), events)

            // the page's button, as the web view would run it
            (shadowOf(view).getJavascriptInterface("CoochaClient") as LowestPriceMartJsBridge).sendOutLink(page)
            assertEquals(listOf("link $page"), host.calls)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun anIntentLinkToAMissingAppOnADeviceWithNoStoreOnlyTellsTheUser() {
        val host = Robolectric.buildActivity(CoochaJsBridgeTest.ScriptHost::class.java).setup().get()
        val view = LowestPriceMartWebView(host)
        // No listener is given; the intent-link case must not need one.
        view.init(host, null, null)
        // nothing on this device handles the link, nor the store's page for its app
        shadowOf(host.application).checkActivities(true)
        val link = "intent://pay?order=1#Intent;scheme=examplepay;package=com.example.pay;end"
        // true means the view handled the URL itself instead of letting the web view load it.
        assertEquals(true, shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, link))
        assertEquals(host.getString(R.string.msg_not_supported_url), ShadowToast.getTextOfLatestToast())
    }
}
