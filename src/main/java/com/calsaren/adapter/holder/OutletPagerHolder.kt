/*
 * Renders one outlet row in a RecyclerView: a title, an optional "more" link, up to four brand
 * shortcuts and a horizontal ViewPager of deals with a circle indicator. Construction creates the
 * DealPagerAdapter and fixes the pager height. bindItem casts the row to OutletPagerRow and hands
 * it to bindPagerRow, which first sets the top padding from the previous row's view type. It then
 * rebuilds content only when the row's isChanged flag is set, or just refreshes the pager pages
 * when isChangedJjim is set; checkChanged is called on the row before either branch continues.
 * Click targets read the keyword or default category from the enclosing BaseDealAdapter, and
 * impression events go out through ClickTracker on each full rebuild.
 */
package com.calsaren.adapter.holder

import com.calsaren.activity.NewOutsideActivity
import com.calsaren.activity.SearchResultActivity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.CalsaRen.R
import com.calsaren.activity.OutletMoreActivity
import com.calsaren.adapter.DealPagerAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.OutletPagerRow
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.view.CircleIndicator
import java.util.Locale

class OutletPagerHolder(
    adapter: BaseRecyclerAdapter,
    parent: ViewGroup,
) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_outlet_pager_holder) {
    private val titleView: TextView = itemView.findViewById(R.id.tv_title)
    private val moreLayout: RelativeLayout = itemView.findViewById(R.id.rl_more)

    private val brandLayout: RelativeLayout = itemView.findViewById(R.id.rl_brand)
    /**
     * Four fixed brand slots, matched by index with brandNameViews; brands past the fourth entry
     * of brandList are never shown.
     */
    private val brandLayouts: ArrayList<RelativeLayout> =
        ArrayList(listOf(
            itemView.findViewById(R.id.rl_brand_1),
            itemView.findViewById(R.id.rl_brand_2),
            itemView.findViewById(R.id.rl_brand_3),
            itemView.findViewById(R.id.rl_brand_4),
        ))

    private val brandNameViews: ArrayList<TextView> =
        ArrayList(listOf(
            itemView.findViewById(R.id.tv_brand_1),
            itemView.findViewById(R.id.tv_brand_2),
            itemView.findViewById(R.id.tv_brand_3),
            itemView.findViewById(R.id.tv_brand_4),
        ))

    private val pager: ViewPager = itemView.findViewById(R.id.pager)

    /**
     * Assigned in the init block at construction, so it is already set when any bind runs, despite
     * the nullable type.
     */
    private var pagerAdapter: DealPagerAdapter? = null
    private val indicator: CircleIndicator = itemView.findViewById(R.id.indicator)

    override fun bindItem(
        info: ViewTypeInfo,
        position: Int,
    ) {
        bindPagerRow(info as OutletPagerRow, position)
    }

    /**
     * Casts on every read; throws ClassCastException when the holder's adapter is not a
     * BaseDealAdapter, and every caller here then uses !!.
     */
    val dealAdapter: BaseDealAdapter?
        get() = adapter as BaseDealAdapter

    fun bindPagerRow(
        item: OutletPagerRow,
        position: Int,
    ) {
        super.bindItem(item, position)
        val paddingLeft: Int = itemView.paddingLeft
        val paddingRight: Int = itemView.paddingRight
        val paddingBottom: Int = itemView.paddingBottom
        // The first row (position 0) is treated as view type 0, so it always gets the smaller 9dp
        // top padding.
        val viewType = if (0 < position) dealAdapter!!.getItemViewType(position - 1) else 0
        // Larger top padding when the previous row is of view type 302 or 305
        val margin: Int
        // For example, when the row above has view type 305 the top padding becomes 11dp, and when
        // it has 301 it becomes 9dp.
        margin =
            if (viewType == 302 ||
                viewType == 305
            ) {
                CouponUtils.dpToPxFloat(context!!, 11f)
            } else {
                CouponUtils.dpToPxFloat(context!!, 9f)
            }
        // Padding is reapplied on every bind because recycled holders can move under a different
        // previous row; left, right and bottom padding are kept as they are.
        itemView.setPadding(paddingLeft, margin, paddingRight, paddingBottom)

        if (item.isChanged) {
            item.checkChanged()
            val lp: ViewGroup.LayoutParams = itemView.layoutParams

            if (item.isEmpty()) {
                // An empty row stays in the list but collapses to zero height, so none of its
                // views are filled in.
                lp.height = 0
            } else {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT

                // The impression code depends on the host screen: search results send 105008 with
                // the keyword, other screens send 106003 with the default category id.
                if (context is SearchResultActivity) {
                    val clickInfo = ClickShopData("105008", "105008")
                    clickInfo.setKwdid(dealAdapter!!.keyword)
                    ClickTracker.sendShopClick(context!!, clickInfo)
                } else {
                    val clickInfo = ClickShopData("106003", "106003")
                    clickInfo.s_cid = dealAdapter!!.defaultCid
                    ClickTracker.sendShopClick(context!!, clickInfo)
                }

                titleView.text =
                    if (!TextUtils.isEmpty(item.title)) item.title else "예시마켓"

                // The comparison is case-insensitive, so both "y" and "Y" show the link; null or
                // any other value hides it.
                moreLayout.visibility =
                    if (item.moreYn != null &&
                        "Y" == item.moreYn!!.uppercase(Locale.getDefault())
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                // The listener is replaced on each full rebuild, and it reads the keyword or
                // category from the adapter when tapped, not when bound.
                moreLayout.setOnClickListener { view: View? ->
                    val intent: Intent = Intent(context, OutletMoreActivity::class.java)
                    if (context is SearchResultActivity) {
                        (context as BaseActivity).logEvent("예시마켓", "게이트", "검색")
                        intent.putExtra("keyword", dealAdapter!!.keyword)
                    } else {
                        (context as BaseActivity).logEvent("예시마켓", "게이트", "카테고리 더보기")
                        intent.putExtra("category", dealAdapter!!.defaultCid)
                    }
                    context!!.startActivity(intent)
                }

                // The brand strip is hidden both when brandList is null and when it is empty.
                if (item.brandList != null) {
                    if (0 < item.brandList!!.size) {
                        if (context is SearchResultActivity) {
                            val clickInfo = ClickShopData("105009", "105009")
                            clickInfo.setKwdid(dealAdapter!!.keyword)
                            ClickTracker.sendShopClick(context!!, clickInfo)
                        }
                        brandLayout.visibility = View.VISIBLE
                        // For example, with two brands, slots 0 and 1 are shown and slots 2 and 3
                        // are hidden with their listeners cleared, so a recycled slot cannot open
                        // a brand from an earlier row.
                        for (idx in brandLayouts.indices) {
                            val brand =
                                if (item.brandList!!.size > idx) item.brandList!![idx] else null
                            if (brand != null) {
                                brandLayouts[idx].visibility = View.VISIBLE
                                brandNameViews[idx].text = brand.brand_name
                                brandLayouts[idx].setOnClickListener { view: View? ->
                                    if (TextUtils.isEmpty(brand.brand_url)) {
                                        return@setOnClickListener
                                    }
                                    val intent: Intent =
                                        Intent(context!!, NewOutsideActivity::class.java)
                                    intent.putExtra(
                                        "sid",
                                        "coochaoutlet"
                                    )
                                    intent.putExtra("shop_name", "예시마켓")
                                    intent.putExtra("url", brand.brand_url)
                                    intent.putExtra("click_scid", "105009")
                                    context!!.startActivity(intent)
                                }
                            } else {
                                brandLayouts[idx].visibility = View.GONE
                                brandLayouts[idx].setOnClickListener(null)
                            }
                        }
                    } else {
                        brandLayout.visibility = View.GONE
                    }
                } else {
                    brandLayout.visibility = View.GONE
                }

                // dealList must be non-null for any non-empty row; the pager gets its own copy of
                // the list.
                pagerAdapter!!.deals = ArrayList(item.dealList!!)
                // The indicator is shown only when there is more than one page.
                indicator.visibility =
                    if (1 < pagerAdapter!!.getCount()) View.VISIBLE else View.GONE
                indicator.setViewPager(pager)
                // Resets to the first page without animation, because a recycled pager may still
                // be on a page left from a previous row.
                pager.setCurrentItem(0, false)
                pagerAdapter!!.notifyDataSetChanged()
            }
        } else if (item.isChangedJjim) {
            item.checkChanged()
            adapter?.let {
                if (0 < pagerAdapter!!.getCount()) {
                    pagerAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    init {
        // Construction requires a BaseDealAdapter and a non-null context; either missing throws
        // here.
        val adapterDelegate: BaseDealAdapter = dealAdapter!!
        pagerAdapter = DealPagerAdapter(context!!, adapterDelegate)
        pager.setAdapter(pagerAdapter)
        val lp: ViewGroup.LayoutParams = pager.getLayoutParams()
        // Pager height is one deal item's width plus 75dp, set once and kept for every row this
        // holder later binds.
        lp.height = pagerAdapter!!.itemWidth + CouponUtils.dpToPx(context!!, 75)
    }
}
