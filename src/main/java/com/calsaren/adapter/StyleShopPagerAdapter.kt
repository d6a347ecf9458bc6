/*
 * Supplies one StyleShopDetailCateFragment page per sub-category to a pager, or a single page with
 * a fixed title when there are two or fewer sub-categories. Created fragments are cached in a
 * sparse array by position and removed when the pager destroys them, and the refresh methods act
 * only on cached pages. State saving is turned off and every page reports POSITION_NONE, so a
 * data-set change makes the pager recreate its pages.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Parcelable
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.calsaren.base.BaseProductFragment
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.StyleShopSubCateVo
import com.calsaren.fragment.StyleShopDetailCateFragment

class StyleShopPagerAdapter(private val context: Context, private val fragmentManager: FragmentManager, private val sid: String,
                            private val genders: String): FragmentStatePagerAdapter(fragmentManager) {

    private val fragments = SparseArrayCompat<Fragment>()
    var subCategories: ArrayList<StyleShopSubCateVo>? = null

    init {
        fragments.clear()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)

        // Dropping the cache entry makes the next getItem for this position build a new fragment.
        fragments.remove(position)
    }

    override fun saveState(): Parcelable? { return null }
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) { }

    override fun getItem(position: Int): Fragment {
        if (fragments.get(position) == null) {
            // A position without a sub-category gets an empty cid and name; every page is also
            // given the current page count.
            val cateFragment = if (subCategories == null) {
                StyleShopDetailCateFragment.newInstance(position, sid, "", "", genders, count)
            } else if (subCategories!!.size <= position) {
                StyleShopDetailCateFragment.newInstance(position, sid, "", "", genders, count)
            } else {
                val subCate = subCategories!![position]
                StyleShopDetailCateFragment.newInstance(position, sid, subCate.cid, subCate.cname, genders, count)
            }

            cateFragment?.let { fragments.put(position, it) }
        }
        // If newInstance returned null and nothing was cached for this position, this throws.
        return fragments.get(position)!!
    }

    override fun getPageTitle(position: Int): CharSequence? {
        var title: String? = "전체"
        // Titles come from sub-categories only when there are more than two, matching getCount;
        // otherwise the fixed title is used.
        if (subCategories != null && subCategories!!.size > 2) {
            title = subCategories!![position].cname
        }
        return title
    }

    override fun getCount(): Int {
        // Example: 3 sub-categories give 3 pages, while null, 0, 1 or 2 give a single page.
        return if (subCategories == null) { 1 } else if (subCategories!!.size > 2) { subCategories!!.size } else { 1 }
    }

    override fun getItemPosition(obj: Any): Int { return POSITION_NONE }


    fun refreshPage(pageNum: Int) {
        // Negative page numbers map to 0 and larger ones wrap by the page count, e.g. page 5 with
        // 3 pages refreshes page 2; getItem creates that page if it is not cached.
        val nYear = if (pageNum > 0) pageNum else 0
        val fragment = getItem(nYear % count)
        if (fragment is BaseProductFragment)  {
            fragment.notifyActivity()
        }
    }

    /** The cached pages load their first page again when they resume (after the sort screen). */
    fun refreshAllFragments() {
        for (idx in 0 until fragments.size()) (fragments.valueAt(idx) as? StyleShopDetailCateFragment)?.needsReload = true
    }

    fun refreshFragments(allDealList: ArrayList<LikeStatusData>?) {
        val size = fragments.size()
        for (idx in 0 until size) {
            // The loop goes by key because cached positions can be sparse after destroyItem.
            val key: Int = fragments.keyAt(idx)

            val f = fragments.get(key)
            if (f is StyleShopDetailCateFragment) {
                val fragment = f
                fragment?.setDealList(allDealList)
            }
        }
    }
}
