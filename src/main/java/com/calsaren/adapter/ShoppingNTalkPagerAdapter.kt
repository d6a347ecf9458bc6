/*
 * Shows sets of talk items as ViewPager pages, each a grid of six fixed cells titled by the set's
 * category_title. instantiateItem inflates a page, sizes each cell and binds up to six talks,
 * placing vertical images in the cell's big view and others in its small view; unused views are
 * made invisible. The inflated layout is both the view added to the container and the key returned
 * for the page, which isViewFromObject and destroyItem rely on.
 */
package com.calsaren.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.CalsaRen.R
import com.calsaren.base.BaseDealDelegate
import com.calsaren.bean.ShoppingNTalkGridVo
import com.calsaren.bean.ShoppingNTalkVo
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.view.ShoppingNTalkView

class ShoppingNTalkPagerAdapter(val mContext: Context, list: List<ShoppingNTalkGridVo.ShoppingNTalkSet>?, private val adapter: BaseDealDelegate) : PagerAdapter() {
    /**
     * Copies the given list, so later changes to the caller's list do not alter the pages.
     */
    private val sets: MutableList<ShoppingNTalkGridVo.ShoppingNTalkSet> = if (list == null) {
        ArrayList()
    } else {
        ArrayList(list)
    }
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Three cells share the screen width minus 48dp, with a height of 117/104 of the width.
     * Example: a 1080 px screen where 48dp is 144 px gives (1080 - 144) / 3 = 312 px wide and 312
     * × 117 / 104 = 351 px tall.
     */
    private var itemWidth: Int = (GlobalSettings.getScreenWidth() - CouponUtils.dpToPx(mContext, 48)) / 3
    private var itemHeight: Int = (itemWidth * 117 / 104.0f).toInt()

    override fun getCount(): Int {
        return sets.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return getSet(position)!!.category_title
    }

    fun setItemSize(vararg views: View) {
        for (v in views) {
            v.layoutParams.width = this.itemWidth
            v.layoutParams.height = this.itemHeight
        }
    }

    fun hideView(view: ShoppingNTalkView) {
        view.visibility = View.INVISIBLE
    }

    /**
     * Sets the view to VISIBLE before binding, so only bound views show. The campaign value is the
     * page position counted from 1, shared by all six cells of that page.
     */
    fun bindTalk(view: ShoppingNTalkView, talk: ShoppingNTalkVo.ShoppingNTalk, _category_id: String?, position: Int) {
        view.setClickInfo("102006", this.orEmpty(_category_id))
        view.urlUtmCampaignData = java.lang.String.valueOf(position + 1)

        view.visibility = View.VISIBLE
        view.setImageLoader(adapter.imageLoader)
        view.setAdapter(adapter)
        view.setData(talk)
    }

    fun orEmpty(s: String?): String {
        return if (TextUtils.isEmpty(s)) "" else s!!
    }

    /**
     * Returns null for any position at or past count.
     */
    fun getSet(position: Int): ShoppingNTalkGridVo.ShoppingNTalkSet? {
        return if (count > position) {
            sets[position]
        } else {
            null
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val set: ShoppingNTalkGridVo.ShoppingNTalkSet? = getSet(position)
        val layout = inflater.inflate(R.layout.view_best_shopping_n_talk_page, null)
        val views = arrayOf(layout.findViewById<View>(R.id.layout_1), layout.findViewById<View>(R.id.layout_2), layout.findViewById<View>(R.id.layout_3), layout.findViewById<View>(R.id.layout_4), layout.findViewById<View>(R.id.layout_5), layout.findViewById<View>(R.id.layout_6))

        val talks: ArrayList<ShoppingNTalkVo.ShoppingNTalk>? = set!!.pikicast_content_list

        // Cells past the number of talks keep both views invisible, so a set with four talks
        // leaves the last two cells blank while INVISIBLE keeps their space in the grid.
        for (i in 0..5) {
            val child: View = views[i]
            val small: ShoppingNTalkView = child.findViewById(R.id.shopping_n_talk_grid_small)
            val big: ShoppingNTalkView = child.findViewById(R.id.shopping_n_talk_grid_big)

            setItemSize(small, big)

            if (talks != null && talks.size > i) {
                val talk: ShoppingNTalkVo.ShoppingNTalk = talks[i]
                // vertical images use the big cell
                if (talk.isVerticalImage()) {
                    hideView(small)
                    bindTalk(big, talk, set.category_id, position)
                } else {
                    bindTalk(small, talk, set.category_id, position)
                    hideView(big)
                }
            } else {
                small.visibility = View.INVISIBLE
                big.visibility = View.INVISIBLE
            }
        }

        container.addView(layout)
        return layout
    }
}
