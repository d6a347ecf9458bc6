/*
 * Checks that CoochaLogWebView loads the URLs queued in the process-wide WebLogQueue one after
 * another, in enqueue order. The second page is delayed until enough time has passed since the
 * first, and about:blank is loaded once the queue is empty. A stub backend built from sample data
 * serves the queued URLs.
 */
package com.calsaren.webview

import android.app.Activity
import android.os.Looper
import com.calsaren.util.WebLogQueue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubBackend
import java.nio.file.Paths
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CoochaLogWebViewTest {
    /**
     * Each test instance starts its own backend. stop() clears the shared queue and shuts the
     * backend down so that no state leaks into later tests.
     */
    private val backend = StubBackend.start(StubBackend.loadData(Paths.get("stubs/stubserver/sample-data.json")))

    @After
    fun stop() {
        WebLogQueue.getInstance().clear()
        backend.stop()
    }

    @Test
    fun queuedLogsLoadInOrderWithTheClickAfterTheDelay() {
        // The lists of earlier tests' main screens leave their impression logs in the process-wide queue.
        WebLogQueue.getInstance().clear()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val impression = backend.baseUrl() + "/deal/1001"
        val click = backend.baseUrl() + "/deal/1002"
        // The impression is queued first and the click second; loading follows this enqueue order.
        WebLogQueue.getInstance().enqueue(activity, 200, impression)
        WebLogQueue.getInstance().enqueue(activity, 100, click)
        val view = CoochaLogWebView(activity)
        // Starting takes the first queued URL right away.
        view.startLogUrl()
        assertEquals(impression, shadowOf(view).lastLoadedUrl)
        // the page finished: the click waits until 1.5 s have passed since the impression page
        shadowOf(view).webViewClient.onPageFinished(view, impression)
        assertEquals(impression, shadowOf(view).lastLoadedUrl)
        // 1600 ms passes the 1.5 s gap, so the delayed click load runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertEquals(click, shadowOf(view).lastLoadedUrl)
        // queue drained: the view goes blank
        shadowOf(view).webViewClient.onPageFinished(view, click)
        assertEquals("about:blank", shadowOf(view).lastLoadedUrl)
    }
}
