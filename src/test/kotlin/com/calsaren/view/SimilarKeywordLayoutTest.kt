/*
 * Taps keywords in a SimilarKeywordLayout hosted by QnaAttachmentsActivity. It checks that a tap
 * starts SearchResultActivity with the keyword as an extra, and that a later tap sends a log
 * request to a local test backend. Requests the backend receives are read under a lock on its
 * received list.
 */
package com.calsaren.view

import android.provider.Settings
import com.calsaren.activity.QnaAttachmentsActivity
import com.calsaren.activity.startBackend
import com.calsaren.activity.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SimilarKeywordLayoutTest {
    @Test
    fun similarKeywordOpensItsSearch() {
        // Local backend that answers every request with {}. Its received list holds each request's
        // parameters.
        val backend = startBackend("{}")
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        val activity = Robolectric.buildActivity(QnaAttachmentsActivity::class.java).setup().get()
        val layout = SimilarKeywordLayout(activity, null)
        // The first tap is at position 1; the intent it started is read back from the activity's
        // shadow.
        layout.onItemClick(1, "earphone")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("com.calsaren.activity.SearchResultActivity", next.component!!.className)
        assertEquals("earphone", next.getStringExtra("keyword"))

        layout.onItemClick(0, "원피스")
        // The log arrives asynchronously, so the test polls until a request whose kwdid is the
        // second keyword has been received.
        waitFor { synchronized(backend.received) { backend.received.any { it["kwdid"] == "원피스" } } }
        // The second tap logs the first tapped keyword as its origin: the tap keeps it as the current search keyword.
        val log = synchronized(backend.received) { backend.received.first { it["kwdid"] == "원피스" } }
        assertEquals("earphone", log["origin_keyword"])
        // The backend is stopped only when the assertions pass.
        backend.stop()
    }
}
