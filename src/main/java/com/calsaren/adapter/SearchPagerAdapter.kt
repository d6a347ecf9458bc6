/*
 * Supplies the three tabs of the search pager (popular keywords, recent keywords and seen
 * products) and also serves as the pager's page-change listener. Fragments are created lazily,
 * cached by position and dropped from the cache when the pager destroys them. Page selections are
 * sent to analytics only while tracking is enabled, and the first trackPage call turns it on.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.CalsaRen.R
import com.calsaren.base.BaseActivity
import com.calsaren.fragment.SearchLatestKeywordFragment
import com.calsaren.fragment.PopularKeywordFragment
import com.calsaren.fragment.SeenProductFragment3
import com.calsaren.network.ClickTracker

class SearchPagerAdapter(private val context: Context, fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!), ViewPager.OnPageChangeListener {
    private var fragmentCache: SparseArrayCompat<Fragment>? = null

    private var trackingEnabled: Boolean = false

    override fun getCount(): Int {
        return 3
    }

    /**
     * A cached fragment is returned when one exists; otherwise a new one is built for positions 0
     * to 2 and cached, and any other position makes the !! throw.
     */
    override fun getItem(i: Int): Fragment {
        if (fragmentCache == null)
            fragmentCache = SparseArrayCompat()

        var fragment: Fragment? = fragmentCache!!.get(i)

        if (fragment == null) {
            when (i) {
                0 -> fragment = PopularKeywordFragment()
                1 -> fragment = SearchLatestKeywordFragment()
                2 -> fragment = SeenProductFragment3()
            }

            if (fragment != null)
                fragmentCache!!.put(i, fragment)
        }

        return fragment!!
    }

    /**
     * Returning POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
     * so pages are rebuilt rather than reused.
     */
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getPageTitle(i: Int): CharSequence? {
        return when (i) {
            0 -> context.getString(R.string.seach_tab_popular)
            1 -> context.getString(R.string.seach_tab_latest)
            2 -> context.getString(R.string.seach_tab_seen)
            else -> null
        }

    }

    fun refreshFragments() {
        // getItem may build a new fragment here, and a fresh one is not added yet, so its reload
        // is skipped.
        if (getItem(0).isAdded) {
            (getItem(0) as PopularKeywordFragment).requestHotKeywords()
        }

        if (getItem(1).isAdded) {
            (getItem(1) as SearchLatestKeywordFragment).loadLatestKeywords()
        }
    }

    override fun destroyItem(container: ViewGroup, i: Int, obj: Any) {
        super.destroyItem(container, i, obj)

        // Removing the destroyed fragment makes the next getItem for that position create a new
        // instance rather than reuse the old one.
        if (fragmentCache != null) {
            if (fragmentCache!!.get(i) != null) {
                fragmentCache!!.remove(i)
            }
        }
    }

    override fun onPageScrolled(i: Int, v: Float, i1: Int) {

    }

    override fun onPageSelected(i: Int) {
        if (trackingEnabled) {
            trackPage(i)
        }
    }

    override fun onPageScrollStateChanged(i: Int) {

    }

    /**
     * Nothing is sent unless the context is a BaseActivity; when it is, the event is logged and
     * the click id is tracked.
     */
    fun sendTrackingEvent(trackerId: String, category: String, action: String, label: String) {
        if (context is BaseActivity) {
            context.logEvent(category, action, label)
            ClickTracker.trackClick(context, trackerId)
        }
    }

    fun trackPage(pageIndex: Int) {
        // Any direct call enables tracking, so later page selections are tracked automatically.
        trackingEnabled = true
        // Only pages 0 and 1 send events; the seen-products page sends nothing.
        when (pageIndex) {
            0 -> sendTrackingEvent("1402", "키워드 검색", "인기검색어", "페이지 진입")
            1 -> sendTrackingEvent("1403", "키워드 검색", "최근검색어", "페이지 진입")
        }
    }

    fun setTrackingEnabled(enabled: Boolean) {
        trackingEnabled = enabled
    }

}
