/*
 * Robolectric tests for PersonalRecommendModifyAdapter. Each question becomes one row holding a
 * title and a grid of option views. A click stores the option's code in selectedMap under the
 * question key, and rebinding a row marks only the stored option as selected. The tests call
 * getView directly with a throwaway FrameLayout parent, so no list view is needed.
 */
package com.calsaren.adapter

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.gridlayout.widget.GridLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.bean.PersonalRecommend
import com.calsaren.bean.PersonalRecommendVo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PersonalRecommendModifyAdapterTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Every question has the same title and the same two options, coded 1 and 2, so the tests
     * differ only by key and position.
     */
    private fun question(key: String) = PersonalRecommendVo.ItemListVo(
        "성별", key, arrayListOf(PersonalRecommend(1, "남성"), PersonalRecommend(2, "여성")))

    private fun options(row: ViewGroup): GridLayout = row.findViewById(R.id.grid_personal_recommend)

    @Test
    fun clickingAnOptionSelectsItsValue() {
        val adapter = PersonalRecommendModifyAdapter(context, arrayListOf(question("gender")))
        val row = adapter.getView(0, null, FrameLayout(context)) as ViewGroup
        // The title is the 1-based position, then the question title, then a fixed suffix.
        assertEquals("1. 성별을 설정하시겠습니까?", row.findViewById<TextView>(R.id.tv_personal_recommend).text.toString())
        // The first question has no "not selected" option.
        assertEquals(2, options(row).childCount)

        // The second child is the option coded 2, so the value stored is the option's code, not
        // its grid index.
        options(row).getChildAt(1).performClick()

        assertEquals("2", adapter.selectedMap!!["gender"])
        // Passing the old row as convertView shows that rebinding reuses the view and changes
        // which option is selected.
        val rebound = adapter.getView(0, row, FrameLayout(context)) as ViewGroup
        assertFalse(options(rebound).getChildAt(0).isSelected)
        assertTrue(options(rebound).getChildAt(1).isSelected)
    }

    @Test
    fun laterQuestionsDefaultToNotSelected() {
        val adapter = PersonalRecommendModifyAdapter(context, arrayListOf(question("gender"), question("age")))
        val row = adapter.getView(1, null, FrameLayout(context)) as ViewGroup
        val grid = options(row)
        // From the second question on, a third "미선택" child follows the two options. It starts
        // selected, and "0" is stored for that key without any click.
        assertEquals(3, grid.childCount)
        assertEquals("미선택", grid.getChildAt(2).findViewById<TextView>(R.id.tv_name).text.toString())
        assertTrue(grid.getChildAt(2).isSelected)
        assertEquals("0", adapter.selectedMap!!["age"])
        // A blank key asked with value "1" is reported as not selected.
        assertFalse(adapter.isParamSelected(" ", "1"))
    }
}
