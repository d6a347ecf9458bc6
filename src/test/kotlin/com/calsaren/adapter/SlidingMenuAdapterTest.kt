/*
 * Tests SlidingMenuAdapter, which builds typed rows from MainCategoryDB entries when rebuildItems
 * is called. The rows are a header (1) and an attendance menu (2). After them, each group gets a
 * spacer (7), a title (3) and type-4 rows of up to two categories. The best link on a title row
 * calls WebEventListener.onDialogResult with the group title and the cid of the group's best
 * entry.
 */
package com.calsaren.adapter

import android.view.View
import android.widget.FrameLayout
import com.CalsaRen.R
import com.calsaren.bean.MainCategoryDB
import com.calsaren.listener.WebEventListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SlidingMenuAdapterTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Fills title, mid, group and cid, and passes the title again as the fifth argument; the last
     * four arguments are null.
     */
    private fun cate(title: String, mid: String, group: Int, cid: String) =
        MainCategoryDB(title, mid, group, cid, title, null, null, null, null)

    @Test
    fun categoriesGroupIntoRowsAndTheBestLinkReachesTheListener() {
        // Holds the action and extra that onDialogResult receives. The other callbacks do nothing
        // because nothing else is asserted.
        var result: Pair<String?, String?>? = null
        val listener = object : WebEventListener {
            override fun onMessage(message: String?) {}
            override fun onShow() {}
            override fun onDismiss() {}
            override fun onDialogResult(action: String?, extra: String?) { result = action to extra }
            override fun onLinkOpened(pageName: String?, pageRank: String?) {}
            override fun onBack() {}
            override fun onPause() {}
            override fun onResume() {}
            override fun onItemChanged(groupIdx: Int, dataIdx: Int, item: String?) {}
            override fun onCancel() {}
        }
        val adapter = SlidingMenuAdapter(context)
        adapter.setListener(listener)
        adapter.setMainCategoryList(arrayListOf(
            cate("패션", "M_01", 1, "1"), cate("뷰티", "M_02", 1, "2"), cate("식품", "M_03", 1, "3"),
            cate("패션 베스트", "M_09", 1, "9_66"), cate("여행", "M_05", 2, "5")))
        // This runs after the listener and the list are set. Group 1 has four entries, which make
        // two type-4 rows, and group 2 has one entry, which makes one type-4 row.
        adapter.rebuildItems()

        // header, attendance menu, then per group: spacer, one-depth title, rows of two categories.
        assertEquals(listOf(1, 2, 7, 3, 4, 4, 7, 3, 4), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })

        // Position 3 is group 1's title row. Its view type, 3, is passed here to create a matching
        // holder.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 3)
        adapter.onBindViewHolder(holder, 3)
        val bestLink = holder.itemView.findViewById<View>(R.id.ll_move_best)
        assertEquals(View.VISIBLE, bestLink.visibility)
        bestLink.performClick()
        // The extra is the cid of the "패션 베스트" entry, "9_66", even though that entry also appears
        // as an ordinary cell in the rows.
        assertEquals("패션" to "9_66", result)
    }
}
