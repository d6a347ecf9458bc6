/*
 * Pages a list of deals two per page in a ViewPager, with a left and a right deal view on each
 * page. Card clicks, like and unlike actions and price-compare events from the deal views are
 * passed on to the shared deal delegate, or open a web view through the hosting activity. The
 * image loader comes from the delegate when it has one. The card width is computed once, when the
 * adapter is created.
 */
package com.calsaren.adapter

import com.calsaren.activity.SearchResultActivity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.CalsaRen.R
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseDealDelegate
import com.calsaren.bean.ProductDeal
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import com.calsaren.view.DealView
import com.calsaren.view.OutletPagerDealView

class DealPagerAdapter(private val context: Context, private val adapter: BaseDealDelegate) :
    PagerAdapter(), DealView.DealListener {

    private val inflater: LayoutInflater
    private var imageLoader: ImageLoader2?
    val itemWidth: Int
    var deals: ArrayList<ProductDeal>? = null

    init {
        inflater = LayoutInflater.from(context)
        // Uses the delegate's image loader when one exists, otherwise creates a new one.
        imageLoader = adapter.imageLoader
        if (imageLoader == null) {
            imageLoader = ImageLoader2(context)
        }
        // Each card gets half of the screen width after removing 40dp for margins.
        itemWidth = ((GlobalSettings.getScreenWidth() - CouponUtils.dpToPx(context, 40)) / 2f).toInt()
    }

    override fun onDealEvent(eventCode: String?, eventPrefix: String?, eventSuffix: String?) {
        adapter.startComparePriceDetail(eventCode, eventPrefix, eventSuffix)
    }

    override fun onDealSelected(deal: ProductDeal?) {
        // Only a SearchResultActivity host passes the search keyword, and the schema code depends
        // on the host type.
        val keyword = if (context is SearchResultActivity) adapter.keyword else null
        val typeSchema = if (context is SearchResultActivity) "205002" else "206001"
        val pageKey = adapter.defaultCid
        CouponUtils.saveSeenItem(context, deal!!.did, keyword)
        // The reported position is 1-based; it is 0 when deals is null or the deal is not in the
        // list, because indexOf gives -1.
        val position = if (deals != null) deals!!.indexOf(deal) + 1 else 0
        (context as BaseActivity).requestWebViewSchema(
            typeSchema, typeSchema, deal.sid, position.toString(), pageKey, "", keyword, false, deal, false, null
        )
    }

    override fun onOpenLayer(view: View?, did: String?) {
        adapter.unlikeDeal(view!!, did)
    }

    override fun onSelectJjim(view: View?, did: String?) {
        adapter.likeDeal(view!!, did)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    fun getDealAt(position: Int): ProductDeal? {
        if (position > -1 && deals != null && deals!!.size > position) {
            return deals!![position]
        }
        return null
    }

    override fun getCount(): Int {
        // Two deals per page, rounded up: 5 deals give 3 pages.
        return if (deals != null) Math.ceil(deals!!.size / 2.0).toInt() else 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val v = inflater.inflate(R.layout.view_outlet_pager_deal, null)
        val leftDealView = v.findViewById<View>(R.id.deal_left) as OutletPagerDealView
        val rightDealView = v.findViewById<View>(R.id.deal_right) as OutletPagerDealView
        leftDealView.layoutParams.width = itemWidth
        rightDealView.layoutParams.width = itemWidth
        leftDealView.setOnDealClickListener(this)
        leftDealView.setImageLoader(imageLoader)
        rightDealView.setOnDealClickListener(this)
        rightDealView.setImageLoader(imageLoader)
        // Page n shows the deals at indices 2n and 2n+1.
        val leftPosition = position * 2
        if (getDealAt(leftPosition) != null) {
            leftDealView.visibility = View.VISIBLE
            leftDealView.setDeal(getDealAt(leftPosition))
        }
        if (getDealAt(leftPosition + 1) != null) {
            rightDealView.visibility = View.VISIBLE
            rightDealView.setDeal(getDealAt(leftPosition + 1))
        } else {
            // INVISIBLE rather than GONE keeps the left card at its fixed width on a final page
            // with an odd deal.
            rightDealView.visibility = View.INVISIBLE
        }
        container.addView(v)
        return v
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE makes every page be recreated on notifyDataSetChanged, so changes to deals
        // take effect.
        return POSITION_NONE
    }
}
