/*
 * Shows two product deals side by side in one grid row and records impressions for them. The
 * constructor sizes the row and both cells from the display width, then hands each cell the
 * adapter and image helper. Each bind shows or collapses each cell by whether its slot holds a
 * deal. It then sends that deal's impression log through the adapter, unless the adapter is a
 * ProductListAdapter3 in smart click mode.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.adapter.ProductListAdapter3
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.GridRow
import com.calsaren.bean.ProductDeal
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.view.NewDealGridView

class NewDealGridHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_new_deal_grid_holder) {
    val leftView : NewDealGridView
    val rightView: NewDealGridView

    init {
        leftView = itemView.findViewById(R.id.deal_left)
        rightView = itemView.findViewById(R.id.deal_right)

        updateLayoutSize()

        leftView.setAdapter(getAdapter())
        leftView.setImageLoader(dealHelper)

        rightView.setAdapter(getAdapter())
        rightView.setImageLoader(dealHelper)
    }

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        this.bindGridRow(item as GridRow, position)
    }

    /**
     * A null deal, or one whose isEpImpSendLog() is false, sends nothing; otherwise isSendEpLog is
     * set before logEp is called.
     */
    fun sendImpressionLog(deal: ProductDeal?) {
        if (deal == null) return

        if (deal.isEpImpSendLog()) {
            // impression logs are not sent while the adapter is in smart click mode
            if (!hasSendLogEnabled()) {
                deal.isSendEpLog = true
                getAdapter().logEp(200, deal.impression_log_url)
            }
        }
    }

    /**
     * Returns true only for a ProductListAdapter3 whose isSmartClickType is set; every other
     * adapter type yields false, so logging stays on.
     */
    fun hasSendLogEnabled(): Boolean {
        var curTypeSmartClick = false
        if (getAdapter() is ProductListAdapter3) {
            curTypeSmartClick = (getAdapter() as ProductListAdapter3).isSmartClickType
        }

        return curTypeSmartClick
    }

    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    fun updateLayoutSize() {
        // Each cell takes half of the display width minus 60dp, and the row height adds a fixed
        // 186dp; e.g. with 1080px and 60dp at 180px the cell is 450px wide.
        val width = ((GlobalSettings.getDisplayWidth() - CouponUtils.dpToPx(context!!, 60)) / 2f).toInt()
        itemView.layoutParams.height = width + CouponUtils.dpToPx(context!!, 186)
        leftView.layoutParams.width = width
        rightView.layoutParams.width = width
    }

    fun bindGridRow(item: GridRow, position: Int) {
        super.bindItem(item, position)

        if (item.getDeal(0) != null) {
            leftView.visibility = View.VISIBLE
            leftView.setDeal(item.getDeal(0) as ProductDeal)
            sendImpressionLog(item.getDeal(0) as ProductDeal)
        } else {
            leftView.visibility = View.GONE
        }

        if (item.getDeal(1) != null) {
            rightView.visibility = View.VISIBLE
            rightView.setDeal(item.getDeal(1) as ProductDeal)
            sendImpressionLog(item.getDeal(1) as ProductDeal)
        } else {
            rightView.visibility = View.GONE
        }
    }
}
