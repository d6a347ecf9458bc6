/*
 * Tests PushListAdapter, which builds its rows from pushList when refreshList is called. It
 * produces a leading row of type 212 and then one type-1 row per push, or a single type-202 row
 * when there are no pushes. Push rows carry a rank that counts from 1. Type 1 creates a
 * PushProductHolder and type 202 creates an EmptyDealHolder.
 */
package com.calsaren.adapter

import android.widget.FrameLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.PushProductHolder
import com.calsaren.bean.PushListData
import com.calsaren.util.GsonUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PushListAdapterTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Parses a push from a JSON literal with GsonUtil; the !! makes a failed parse fail the test
     * at once.
     */
    private fun push(json: String) = GsonUtil.fromJson(json, PushListData::class.java)!!

    @Test
    fun pushRowsFollowThePaddingRowRankedAndBoundByTheirHolder() {
        val adapter = PushListAdapter(context)
        adapter.pushList = arrayListOf(
            push("""{"did":"1","title":"plain","title2":"","body":"b1","send_date":"2020.01.01"}"""),
            push("""{"did":"2","title":"plain","title2":"second title","body":"b2"}"""))
        // refreshList must run after pushList is set, because the row count and view types come
        // from the rows it builds.
        adapter.refreshList()

        assertEquals(listOf(212, 1, 1), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        // Position 2 holds the second push, which gets rank 2.
        assertEquals(2, (adapter.getItem(2) as PushListData).rank)

        val holder = adapter.onCreateViewHolder(FrameLayout(context), 1)
        assertTrue(holder is PushProductHolder)
        // Position 2 is the push whose title2 is not empty.
        adapter.onBindViewHolder(holder, 2)
        // title2 wins over title when it is not empty
        assertEquals("second title", holder.itemView.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun anEmptyListShowsOneEmptyRow() {
        val adapter = PushListAdapter(context)
        adapter.refreshList()

        assertEquals(listOf(202), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        assertTrue(adapter.onCreateViewHolder(FrameLayout(context), 202) is EmptyDealHolder)
    }
}
