/*
 * Checks, under Robolectric, that an InfiniteViewPager given an InfinitePagerAdapter starts in the
 * middle of a repeated range, on a position that maps to the first real page. Positions map back
 * to real pages by taking them modulo the real count. A CircleIndicator bound to the pager draws
 * one child per real page. A second case shows that a two-page adapter is not repeated.
 */
package com.calsaren.view

import android.view.View
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.PagerAdapter
import com.calsaren.adapter.InfinitePagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InfinitePagerTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Minimal adapter with n plain views. Each view is tagged with its position and serves as its
     * own key object, which is why isViewFromObject compares by identity.
     */
    private class Pages(val n: Int) : PagerAdapter() {
        override fun getCount() = n
        override fun isViewFromObject(view: View, obj: Any) = view === obj
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            View(container.context).also { it.tag = position; container.addView(it) }
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
    }

    @Test
    fun pagerStartsMidRangeOnFirstPageAndIndicatorShowsOneDotPerRealPage() {
        val pager = InfiniteViewPager(context, null)
        val adapter = InfinitePagerAdapter(Pages(3))
        pager.adapter = adapter
        assertEquals(3, adapter.realCount)
        // With 3 real pages, the start lies beyond 3 and is a multiple of 3, so it shows real page
        // 0. Moving 4 further gives (start + 4) % 3 = 1.
        assertTrue(pager.currentItem > 3)
        assertEquals(0, pager.currentItem % 3)
        pager.setCurrentItem(pager.currentItem + 4, false)
        assertEquals(1, pager.currentItem % 3)

        val indicator = CircleIndicator(context, null)
        indicator.setViewPager(pager)
        // One indicator dot per real page, not one per adapter position.
        assertEquals(3, indicator.childCount)
    }

    @Test
    fun twoPagesAreTooFewToRepeatAndAreShownOnceEach() {
        val pager = InfiniteViewPager(context, null)
        pager.adapter = InfinitePagerAdapter(Pages(2))
        // Two real pages give a count of 2, so position 1 is real page 1 itself and not a repeated
        // copy.
        assertEquals(2, pager.adapter!!.count)
        pager.currentItem = 1
        assertEquals(1, pager.currentItem)
    }
}
