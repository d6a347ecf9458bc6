/*
 * Fills a two-cell grid row with the first two deals from a row's deal list. The constructor finds
 * both deal views and gives each the adapter and the image loader. Each bind then marks both deals
 * with view type 419 and sizes each cell to half of the display width less 60 dp. It also passes
 * the row's kwdid on as the keyword. If the list is null or has fewer than two deals, the bind
 * returns without touching either view.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.CoupangAdMainRow
import com.calsaren.bean.CoupangAdRow
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.view.CoupangDealView

class CoupangDealGridHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, val keyword: String) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_coupang_deal_grid_main) {


    private var deal1View: CoupangDealView
    private var deal2View: CoupangDealView

    init {

        deal1View = itemView.findViewById(R.id.view_deal1)
        deal1View.adapter = this.adapter
        deal1View.imageLoader = dealHelper
        deal2View = itemView.findViewById(R.id.view_deal2)
        deal2View.adapter = this.adapter
        deal2View.imageLoader = dealHelper
    }

    override fun getAdapter(): BaseDealAdapter =
        super.getAdapter() as BaseDealAdapter

    override fun bindItem(item: ViewTypeInfo, i: Int) {
        bindDeals(item as CoupangAdMainRow, i)
    }

    fun bindDeals(item: CoupangAdMainRow, position: Int) {
        super.bindItem(item, position)

        val dealList = item.dealList ?: return
        // Both cells need a deal, so a one-item list exits here instead of filling half the grid.
        if (dealList.size < 2) {
            return
        }

        val gridWidth = GlobalSettings.getDisplayWidth() - CouponUtils.dpToPx(context!!, 60)
        // On a 1080 px display where 60 dp is 180 px, each cell gets (1080 - 180) / 2 = 450 px.
        val dealWidth = (gridWidth / 2f).toInt()
        var deal: CoupangAdRow

        deal = dealList[0]
        // This changes viewType on the list item itself before the view receives it.
        deal.viewType = 419
        deal1View.setViewWidth(dealWidth)
        deal1View.setDeal(deal)
        // A null kwdid becomes an empty keyword.
        deal1View.keyword = item.kwdid ?: ""

        deal = dealList[1]
        deal.viewType = 419
        deal2View.setViewWidth(dealWidth)
        deal2View.setDeal(deal)
        deal2View.keyword = item.kwdid ?: ""
    }
}
