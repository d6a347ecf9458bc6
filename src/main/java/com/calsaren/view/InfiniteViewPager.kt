package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.calsaren.adapter.InfinitePagerAdapter

/**
 * A ViewPager for an InfinitePagerAdapter: a new adapter starts in the middle of its endless range
 * on a multiple of the real count, so the user can page both ways from the first real page.
 */
open class InfiniteViewPager(context: Context?, attrs: AttributeSet?) : ViewPager(context!!, attrs) {
    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        if (adapter is InfinitePagerAdapter && adapter.realCount > 0) {
            currentItem = 0
        }
    }

    override fun setCurrentItem(item: Int) = setCurrentItem(item, false)

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        val a = adapter
        if (a is InfinitePagerAdapter && a.count > a.realCount) {
            val middle = a.count / 2
            val base = middle - middle % a.realCount
            // An item already in the endless range stays; a real page index is moved to the middle.
            val target = if (item < a.realCount) base + item else item
            super.setCurrentItem(target, smoothScroll)
        } else {
            super.setCurrentItem(item, smoothScroll)
        }
    }
}
