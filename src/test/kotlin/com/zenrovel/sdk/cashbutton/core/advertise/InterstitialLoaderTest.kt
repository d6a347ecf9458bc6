/*
 * Requests an interstitial through InterstitialLoader while no ad can be filled and checks the
 * order of callbacks. The failure code 5002 is reported, nothing opens or closes, and show answers
 * false both before and after release.
 */
package com.zenrovel.sdk.cashbutton.core.advertise

import android.app.Activity
import android.os.Looper
import com.zenrovel.sdk.cashbutton.core.advertise.queue.loader.IADLoaderCallback
import com.zenrovel.sdk.cashbutton.core.advertise.queue.loader.interstitial.InterstitialLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InterstitialLoaderTest {
    @Test
    fun unfilledInterstitialReportsTheNetworksCodeAndShowsNothingUntilReleased() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<String>()
        val loader = InterstitialLoader(activity, "placement", object : IADLoaderCallback {
            override fun onLoaded() { events.add("loaded") }
            override fun onFailed(errorCode: Int) { events.add("failed $errorCode") }
            override fun onOpened() { events.add("opened") }
            override fun onClosed(isReward: Boolean) { events.add("closed $isReward") }
        })
        loader.requestAD()
        // Draining the main looper lets the request's failure callback run before show is tried.
        shadowOf(Looper.getMainLooper()).idle()
        // After a failed load there is nothing to show, so show reports false.
        loader.show { shown -> events.add("shown $shown") }
        // After release, show still answers false rather than throwing or opening anything.
        loader.release()
        loader.show { shown -> events.add("shown $shown") }

        assertEquals(listOf("failed 5002", "shown false", "shown false"), events)
    }
}
