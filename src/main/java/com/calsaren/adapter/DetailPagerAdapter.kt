/*
 * Supplies a ViewPager with two pages from one fragment: the first page shows the fragment
 * instance passed in, the second shows a fresh instance of the same class built from its
 * arguments, and each page's title is its index as text.
 */
package com.calsaren.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The FragmentManager parameter is nullable but is unwrapped with !!, so passing null throws
 * during construction.
 */
class DetailPagerAdapter(private val context: Context, fm: FragmentManager?, private val fragment: Fragment) : FragmentPagerAdapter(fm!!) {
    private val pageCount = 2

    override fun getCount(): Int {
        return pageCount
    }

    /**
     * Position 1 gets a new instance of the same fragment class and arguments; other positions return the given fragment.
     */
    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> return fragment
            1 -> return Fragment.instantiate(context, fragment.javaClass.name, fragment.arguments)
            else -> return fragment
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        when (position) {
            0 -> return "0"
            1 -> return "1"
            else -> return "0"
        }
    }
}
