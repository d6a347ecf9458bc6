/*
 * Supplies the two pages of a pager: position 0 is a SeenProductFragment2 and every other position
 * a SeenProductFragment, each created on first request and then reused from a field. Each fragment
 * gets arguments with product set to 0 and position set to its page index. The read-only getters
 * let the host reach the current instances, for example to refresh the second page.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.CalsaRen.R
import com.calsaren.fragment.SeenProductFragment
import com.calsaren.fragment.SeenProductFragment2

class ProductPagerAdapter(private val mContext: Context, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    var productFragment: SeenProductFragment2? = null
        private set
    var jjimFragment: SeenProductFragment? = null
        private set

    override fun getCount(): Int {
        return 2
    }

    /**
     * After clearFragments, the next request for a page builds a fresh instance.
     */
    override fun getItem(position: Int): Fragment {
        if (position == 0) {
            if (productFragment == null) {
                productFragment = SeenProductFragment2()
                val b = Bundle()
                b.putInt("product", 0)
                b.putInt("position", 0)
                productFragment!!.setArguments(b)
            }
            return productFragment!!
        } else {
            if (jjimFragment == null) {
                jjimFragment = SeenProductFragment()
                val b = Bundle()
                b.putInt("product", 0)
                b.putInt("position", 1)
                jjimFragment!!.setArguments(b)
            }
            return jjimFragment!!
        }
    }

    /**
     * Any position other than 0 or 1 gets the purchase title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> mContext.getString(R.string.product_title)
            1 -> mContext.getString(R.string.product_jjim_title)
            else -> mContext.getString(R.string.product_purchase_title)
        }
    }

    /**
     * Does nothing until the second page's fragment has been created.
     */
    fun refreshJjimFragment() {
        if (jjimFragment != null) {
            jjimFragment!!.refresh()
        }
    }

    fun clearFragments() {
        productFragment = null
        jjimFragment = null
    }

    init {
        clearFragments()
    }
}
