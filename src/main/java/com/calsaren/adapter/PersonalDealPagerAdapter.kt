/*
 * Pages through a list of deals two at a time, with a left and a right PersonalDealView on each
 * page. Each view is sized to half of the display width after 40 dp is subtracted, and is given
 * the delegate's image loader. Each deal shown gets a 1-based rank from its list index. Because
 * getItemPosition returns POSITION_NONE, every page is rebuilt when notifyDataSetChanged is
 * called, which picks up a replaced deals list.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.CalsaRen.R
import com.calsaren.base.BaseDealDelegate
import com.calsaren.bean.ProductDeal
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.view.PersonalDealView

class PersonalDealPagerAdapter(
    private val context: Context,
    private val adapter: BaseDealDelegate
) : PagerAdapter() {
    private val inflater: LayoutInflater
    var deals: ArrayList<ProductDeal>? = null

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        // The page count rounds up so an odd deal count still gets a last page; for example, 5
        // deals give ceil(2.5) = 3 pages.
        return if (deals != null) Math.ceil(deals!!.size / 2.0).toInt() else 0
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val v = inflater.inflate(R.layout.view_personal_deal_page, null)

        val display_width = GlobalSettings.getDisplayWidth()
        // For example, a 1080 px display where 40 dp converts to 120 px gives (1080 - 120) / 2 =
        // 480 px per view.
        val view_width = ((display_width - CouponUtils.dpToPx(adapter.context, 40)) / 2.0f).toInt()

        val dealView1 = v.findViewById<View>(R.id.view_deal_left) as PersonalDealView
        dealView1.layoutParams.width = view_width
        dealView1.mImageLoader = adapter.imageLoader
        dealView1.setAdapter(adapter)
        // Page p shows list indices 2p and 2p+1 with ranks 2p+1 and 2p+2; for example, page 2
        // shows indices 4 and 5 as ranks 5 and 6.
        val deal1 = getDeal(position * 2)
        if (deal1 != null) {
            deal1.viewRank = position * 2 + 1
            deal1.viewType = 403
            dealView1.setDeal(deal1)
        }

        val dealView2 = v.findViewById<View>(R.id.view_deal_right) as PersonalDealView
        dealView2.layoutParams.width = view_width
        dealView2.mImageLoader = adapter.imageLoader
        dealView2.setAdapter(adapter)
        val deal2 = getDeal(position * 2 + 1)
        if (deal2 != null) {
            deal2.viewRank = position * 2 + 2
            deal2.viewType = 403
            dealView2.setDeal(deal2)
        } else {
            // INVISIBLE rather than GONE keeps the empty right slot's width, so a lone deal on the
            // last page stays half width.
            dealView2.visibility = View.INVISIBLE
        }

        container.addView(v)
        return v
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The object is the page view returned by instantiateItem, which is also why
        // isViewFromObject can compare by identity.
        container.removeView(`object` as View)
    }

    fun getDeal(position: Int): ProductDeal? {
        return if (deals != null && deals!!.size > position) deals!![position] else null
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
