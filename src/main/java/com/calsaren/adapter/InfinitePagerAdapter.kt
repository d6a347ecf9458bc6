package com.calsaren.adapter

import android.database.DataSetObserver
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Wraps a pager adapter so that its pages repeat without end: position p shows page p % realCount.
 * Pages repeat only when there are enough of them to fill the positions a pager holds (the page
 * and one on each side); fewer pages are shown once each, as the wrapped adapter has them.
 */
class InfinitePagerAdapter(private val adapter: PagerAdapter) : PagerAdapter() {
    /** The number of pages of the wrapped adapter. */
    val realCount: Int
        get() = adapter.count

    /**
     * Ten thousand rounds of the real pages: endless to a user, yet few enough positions that a
     * pager's walk over them stays short (a jump of more than one page keeps the old pages until the
     * scroll ends, and the pager then steps through every position up to the count).
     */
    override fun getCount(): Int = if (realCount < 3) realCount else realCount * 10000

    /** The positions instantiated and not yet destroyed; several of them can show one real page. */
    private val livePositions = HashSet<Int>()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        livePositions.add(position)
        return adapter.instantiateItem(container, position % realCount)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        livePositions.remove(position)
        // With no real pages left, the page is destroyed at the position it was given.
        if (realCount == 0) {
            adapter.destroyItem(container, position, obj)
            return
        }
        // A real page that another live position still shows stays.
        if (livePositions.none { it % realCount == position % realCount }) adapter.destroyItem(container, position % realCount, obj)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = adapter.isViewFromObject(view, obj)

    override fun getItemPosition(obj: Any): Int = adapter.getItemPosition(obj).let {
        if (realCount >= 3 && it >= 0) PagerAdapter.POSITION_NONE else it
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) =
        adapter.setPrimaryItem(container, position % realCount, obj)

    override fun getPageTitle(position: Int): CharSequence? = adapter.getPageTitle(position % realCount)

    override fun getPageWidth(position: Int): Float = adapter.getPageWidth(position % realCount)

    override fun startUpdate(container: ViewGroup) = adapter.startUpdate(container)

    override fun finishUpdate(container: ViewGroup) = adapter.finishUpdate(container)

    override fun saveState(): Parcelable? = adapter.saveState()

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) = adapter.restoreState(state, loader)

    override fun registerDataSetObserver(observer: DataSetObserver) = adapter.registerDataSetObserver(observer)

    override fun unregisterDataSetObserver(observer: DataSetObserver) = adapter.unregisterDataSetObserver(observer)

    override fun notifyDataSetChanged() {
        adapter.notifyDataSetChanged()
        super.notifyDataSetChanged()
    }
}
