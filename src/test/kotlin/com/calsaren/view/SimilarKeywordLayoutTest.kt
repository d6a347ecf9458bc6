package com.calsaren.view

import android.provider.Settings
import com.calsaren.activity.QnaAttachmentsActivity
import com.calsaren.activity.startBackend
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
        val backend = startBackend("{}")
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        val activity = Robolectric.buildActivity(QnaAttachmentsActivity::class.java).setup().get()
        SimilarKeywordLayout(activity, null).onItemClick(1, "earphone")

        val next = shadowOf(activity).nextStartedActivity
        assertEquals("com.calsaren.activity.SearchResultActivity", next.component!!.className)
        assertEquals("earphone", next.getStringExtra("keyword"))
        backend.stop()
    }
}
