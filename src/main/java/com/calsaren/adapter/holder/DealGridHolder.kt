/*
 * Base holder for a list row that shows two deals side by side in equal-width cells. Init finds
 * both DealGridView cells, sizes them through setupGridSize and gives each the deal adapter and
 * the image loader. bindGridRow then fills the left cell from deal 0 and the right cell from deal
 * 1, sending an impression log for each deal it shows. Impression logging is skipped while the
 * adapter is a ProductListAdapter3 in smart-click mode.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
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
import com.calsaren.view.DealGridView

abstract class DealGridHolder constructor(adapter: BaseRecyclerAdapter, parent: ViewGroup, @LayoutRes layoutResId: Int = R.layout.view_deal_grid_holder) : BaseViewHolder<ViewTypeInfo>(adapter, parent, layoutResId) {

    @JvmField val leftGrid: DealGridView
    @JvmField val rightGrid: DealGridView

    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    /**
     * A null deal is a no-op; otherwise, when the deal reports it needs an impression log and
     * logging isn't blocked, the deal is marked as sent and logEp gets 200 with the deal's
     * impression URL.
     */
    fun sendImpressionLog(deal: ProductDeal?) {
        if (deal == null) {
            return
        }
        if (deal.isEpImpSendLog() && !isImpressionBlocked) {
            deal.isSendEpLog = true
            adapter.logEp(200, deal.impression_log_url)
        }
    }

    fun getLeftGrid(): DealGridView {
        return leftGrid
    }

    fun getRightGrid(): DealGridView {
        return rightGrid
    }

    /**
     * Each cell gets half the screen width minus 24dp, and the row height is that width plus
     * 163dp. At 1080px and density 3, (1080 - 72) / 2 = 504px per cell, and the row is 489 + 504 =
     * 993px high. Because init calls this, an override runs before the subclass's own properties
     * are set.
     */
    open fun setupGridSize() {
        val screenWidth = GlobalSettings.getScreenWidth()
        val itemWidth = ((screenWidth - CouponUtils.dpToPx(context!!, 24)) / 2f).toInt()
        val layoutParams = itemView.layoutParams
        layoutParams.height = CouponUtils.dpToPx(context!!, 163) + itemWidth
        leftGrid.layoutParams.width = itemWidth
        rightGrid.layoutParams.width = itemWidth
    }

    /**
     * Only a ProductListAdapter3 can block impressions; every other adapter type gives false.
     */
    val isImpressionBlocked: Boolean
        get() = if (adapter is ProductListAdapter3) (adapter as ProductListAdapter3).isSmartClickType else false

    /**
     * Calls super.bindItem first so the base holder records the row and position before the cells
     * are filled.
     */
    open fun bindGridRow(item: GridRow, position: Int) {
        super.bindItem(item, position)
        if (item.getDeal(0) != null) {
            leftGrid.visibility = View.VISIBLE
            leftGrid.setDeal(item.getDeal(0) as ProductDeal)
            sendImpressionLog(item.getDeal(0) as ProductDeal)
        }
        if (item.getDeal(1) != null) {
            rightGrid.visibility = View.VISIBLE
            rightGrid.setDeal(item.getDeal(1) as ProductDeal)
            sendImpressionLog(item.getDeal(1) as ProductDeal)
        } else {
            // INVISIBLE rather than GONE keeps the empty right cell's space, so a lone left deal
            // stays at half width.
            rightGrid.visibility = View.INVISIBLE
        }
    }

    init {
        leftGrid = itemView.findViewById(R.id.deal_left)
        rightGrid = itemView.findViewById(R.id.deal_right)
        // Sizing runs before the adapter and loader are attached, right after the cells are looked
        // up, because it writes their layout params.
        setupGridSize()
        leftGrid.setAdapter(adapter as BaseDealAdapter)
        leftGrid.setImageLoader(dealHelper!!)
        rightGrid.setAdapter(adapter)
        rightGrid.setImageLoader(dealHelper!!)
    }
}
