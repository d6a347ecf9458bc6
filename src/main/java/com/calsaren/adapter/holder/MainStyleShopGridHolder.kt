/*
 * Holds a row of two deal views side by side and hides either side when the GridRow has no deal in
 * that slot. Both views are sized once at construction from the display width. They share the
 * holder's adapter and image loader.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.bean.GridRow
import com.calsaren.bean.ProductDeal
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.view.MainStyleShopGridView

class MainStyleShopGridHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<GridRow>(adapter, parent, R.layout.holder_main_style_shop_grid) {
    private val leftDealView: MainStyleShopGridView = itemView.findViewById(R.id.deal_left)
    private val rightDealView: MainStyleShopGridView = itemView.findViewById(R.id.deal_right)

    init {
        // Sizes are computed only here, not on each bind, and are set before the views receive the
        // adapter.
        setItemSize()
        leftDealView.setAdapter(this.adapter!!)
        leftDealView.setImageLoader(dealHelper!!)
        rightDealView.setAdapter(this.adapter!!)
        rightDealView.setImageLoader(dealHelper!!)
    }

    /**
     * The holder must be created with a BaseDealAdapter, or this cast throws.
     */
    override fun getAdapter(): BaseDealAdapter? {
        return super.getAdapter() as BaseDealAdapter
    }

    fun setItemSize() {
        val containerWidth = GlobalSettings.getDisplayWidth()
        val space = CouponUtils.dpToPx(context!!, 60)
        // A 1080px display with 60dp as 180px gives items 450px wide and a row height of 450px
        // plus 168dp.
        val itemWidth = (containerWidth.toFloat() - space) / 2
        itemView.layoutParams.height = (itemWidth + CouponUtils.dpToPx(context!!, 168)).toInt()
        leftDealView.layoutParams.width = itemWidth.toInt()
        leftDealView.payInfoBottomMargin = 2f
        rightDealView.layoutParams.width = itemWidth.toInt()
        rightDealView.payInfoBottomMargin = 2f
    }

    override fun bindItem(gridRow: GridRow, position: Int) {
        super.bindItem(gridRow, position)
        // A row holding a single deal shows only the left view.
        if (gridRow.getDeal(0) != null) {
            leftDealView.visibility = View.VISIBLE
            leftDealView.setDeal(gridRow.getDeal(0) as ProductDeal?)
        } else {
            leftDealView.visibility = View.GONE
        }
        if (gridRow.getDeal(1) != null) {
            rightDealView.visibility = View.VISIBLE
            rightDealView.setDeal(gridRow.getDeal(1) as ProductDeal?)
        } else {
            rightDealView.visibility = View.GONE
        }
    }
}
