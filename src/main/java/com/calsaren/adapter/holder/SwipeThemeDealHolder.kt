/*
 * Shows one deal card sized for a two-per-screen layout, with its description area made square at
 * the same width. The views are sized once in init and get the image loader and adapter; each bind
 * only passes the ProductDeal to the card.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.adapter.SwipeThemeDetailAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ProductDeal
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.view.SwipeThemeDealView

class SwipeThemeDealHolder internal constructor(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_swipe_theme_deal) {

    private val dealView: SwipeThemeDealView

    init {
        dealView = itemView.findViewById(R.id.deal_view)
        // Example at density 3 on a 1080px screen: 44dp is 132px, so the card is (1080 − 132) / 2
        // = 474px wide, and the description area is 474 by 474px.
        val dealWidth = ((GlobalSettings.getScreenWidth() - CouponUtils.dpToPx(context!!, 44)) / 2.0f).toInt()
        dealView.layoutParams.width = dealWidth
        dealView.mRlDescription!!.layoutParams.width = dealWidth
        dealView.mRlDescription!!.layoutParams.height = dealWidth
        dealView.setImageLoader(dealHelper!!)
        dealView.setAdapter(getAdapter())
    }

    /**
     * The holder only works inside a SwipeThemeDetailAdapter; init already calls this cast through
     * setAdapter.
     */
    override fun getAdapter(): SwipeThemeDetailAdapter {
        return super.getAdapter() as SwipeThemeDetailAdapter
    }

    override fun bindItem(info: ViewTypeInfo, pos: Int) {
        bindItem(info as ProductDeal, pos)
    }

    fun bindItem(item: ProductDeal, pos: Int) {
        super.bindItem(item, pos)
        dealView.setDeal(item)
    }
}
