/*
 * Robolectric tests that drive the two interstitial popup loaders through request, show, release
 * and a second request. Every IADLoaderCallback event goes into one string list, so each test can
 * assert the exact order of events. The main looper is idled after requestAD, and after show where
 * needed, so queued main-thread work runs before the next step. Both tests end the same way: after
 * release, a new requestAD reports failure code 0 at once, with no idle in between.
 */
package com.zenrovel.sdk.cashbutton.core.advertise

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.advertise.queue.loader.IADLoaderCallback
import com.zenrovel.sdk.cashbutton.core.advertise.queue.loader.interstitial.InterstitialBackfillLoader
import com.zenrovel.sdk.cashbutton.core.advertise.queue.loader.interstitial.InterstitialNativeLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InterstitialPopupLoadersTest {
    /**
     * Shared event log. Each entry is the callback name plus its argument, such as "failed 5002"
     * or "closed true".
     */
    private val events = mutableListOf<String>()
    private val callback = object : IADLoaderCallback {
        override fun onLoaded() { events.add("loaded") }
        override fun onFailed(errorCode: Int) { events.add("failed $errorCode") }
        override fun onOpened() { events.add("opened") }
        override fun onClosed(isReward: Boolean) { events.add("closed $isReward") }
    }

    /**
     * Runs every task queued on the main looper, so posted loader callbacks arrive before the next
     * call.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun unfilledNativePopupIsNotShownAndReleasedOneFailsAtOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val loader = InterstitialNativeLoader(activity, "placement", callback)
        loader.requestAD()
        idle()
        // With no fill, the show callback gets false and no opened event is logged.
        loader.show { events.add("shown $it") }
        loader.release()
        // This request is asserted to fail with 0 right away, since no idle follows it.
        loader.requestAD()

        assertEquals(listOf("failed 5002", "shown false", "failed 0"), events)
    }

    @Test
    fun backfillPopupReplacesAllButTheFirstContentChildAndClosesOnItsButton() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Content now holds three children. After show only two remain: the first one is kept and
        // the popup sits at index 1.
        repeat(3) { content.addView(TextView(activity)) }
        val loader = InterstitialBackfillLoader(activity, "placement", callback)
        loader.requestAD()
        idle()
        // The request failed with 5002, yet the backfill popup is still shown: the callback gets
        // true and opened follows.
        loader.show { events.add("shown $it") }
        idle()

        assertEquals(2, content.childCount)
        val popup = content.getChildAt(1)
        // Clicking the close button hides the popup and logs closed with true.
        popup.findViewById<View>(R.id.avt_cp_cbba_backfill_banner_close).performClick()
        assertEquals(View.GONE, popup.visibility)
        loader.release()
        loader.requestAD()
        assertEquals(listOf("failed 5002", "shown true", "opened", "closed true", "failed 0"), events)
    }
}
