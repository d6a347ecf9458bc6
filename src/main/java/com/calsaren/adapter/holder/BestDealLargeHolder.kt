/*
 * Sizes and binds a full-width large deal row by handing each ProductDeal to a BestDealLargeView.
 * The row height is fixed once in init from the display width, so every bind reuses the same
 * height. The view is given the adapter and the base holder's dealHelper before any bind.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ProductDeal
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.view.BestDealLargeView

class BestDealLargeHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup)
    : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_best_large_deal) {

    private val dealView = itemView.findViewById(R.id.best_deal_large_view) as BestDealLargeView

    init {
        // Image width is the display width minus 16dp, and its height is 60% of that width; the
        // row adds 153dp to it. If dpToPx gives 48 for 16 and 459 for 153 on a 1080-wide display,
        // then 1032 × 0.6 = 619.2 and the row is 1078.2, truncated to 1078.
        val widthDp = GlobalSettings.getDisplayWidth()
        val dealImageWidth = widthDp - CouponUtils.dpToPx(context, 16)
        val imageH = dealImageWidth * 0.6f

        val layoutParams = itemView.layoutParams
        layoutParams.height = (CouponUtils.dpToPx(context, 153) + imageH).toInt()
        // Both the cast and the `!!` throw during construction if the adapter is not a
        // BaseDealAdapter or dealHelper is null.
        dealView.mAdapter = adapter as BaseDealAdapter
        dealView.setImageLoader(dealHelper!!)
    }


    override fun bindItem(info: ViewTypeInfo?, position: Int) {
        val item = info as ProductDeal
        bindDeal(item, position)
    }

    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    private fun bindDeal(item: ProductDeal, position: Int) {
        // The base binding runs first, then the deal view is filled.
        super.bindItem(item, position)
        dealView.setDeal(item)
    }
}
