/*
 * Opens NoticeActivity against a backend with ONE_MEMBER and waits until the notice list's adapter
 * has rows. It then lays out the whole window so the RecyclerView binds its first row. The test
 * checks that row's subject, and that tapping it starts NoticeDetailActivity with the notice id as
 * the "bcid" extra.
 */
package com.calsaren.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.CalsaRen.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubBackend

@RunWith(RobolectricTestRunner::class)
class NoticeActivityTest {
    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = startBackend(ONE_MEMBER)
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theNoticeListShowsAndATapOpensTheNotice() {
        val activity = Robolectric.buildActivity(NoticeActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_notice_content)
        waitFor { list.adapter!!.itemCount > 0 }
        // The whole window: the sub screen's bar is an action bar high and leaves the rest to the list.
        layOut(activity.window.decorView)
        // findViewHolderForAdapterPosition returns a holder only for rows that were laid out, so
        // this would be null without the layOut above.
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Holiday delivery", row.findViewById<TextView>(R.id.tv_notice_subject).text.toString())

        row.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        // Compared by class name string; the started intent must also carry "7" as bcid.
        assertEquals("com.calsaren.activity.NoticeDetailActivity", opened.component!!.className)
        assertEquals("7", opened.getStringExtra("bcid"))
    }
}
