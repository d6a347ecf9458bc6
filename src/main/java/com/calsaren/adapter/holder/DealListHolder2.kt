/*
 * Shows a ProductDeal through a NewDealListView that init wires to the adapter and its image
 * loader. bindDeal sets the deal and sends the EP impression log for deals flagged for it, unless
 * the adapter is a ProductListAdapter3 in smart-click mode. For view type 415 inside a
 * SearchResultAdapter, it also reports the deal's sim_keyword.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.adapter.ProductListAdapter3
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ProductDeal
import com.calsaren.view.NewDealListView

open class DealListHolder2(adapter: BaseRecyclerAdapter, parent: ViewGroup, layoutId: Int = R.layout.view_new_deal_list_holder) : BaseViewHolder<ViewTypeInfo>(adapter, parent, layoutId) {
    val dealListView: NewDealListView = itemView.findViewById(R.id.deal_list_view) as NewDealListView

    override fun getAdapter(): BaseDealAdapter? {
        return super.getAdapter() as BaseDealAdapter
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindDeal(item as ProductDeal, position)
    }

    /**
     * Only a ProductListAdapter3 can suppress the log; every other adapter returns false.
     */
    fun shouldSkipEpLog(): Boolean {
        val adapter = getAdapter()
        return if (adapter is ProductListAdapter3) {
            adapter.isSmartClickType
        } else false
    }

    open fun bindDeal(deal: ProductDeal, position: Int) {
        super.bindItem(deal, position)
        dealListView.setDeal(deal)
        if (deal.isEpImpSendLog() && !shouldSkipEpLog()) {
            // The deal is marked as logged before the request is handed to the adapter.
            deal.isSendEpLog = true
            getAdapter()!!.logEp(200, deal.impression_log_url)
        }

        // 유사 키워드 뷰 타입
        if (deal.viewType == 415 && getAdapter() is SearchResultAdapter) {
            (getAdapter() as SearchResultAdapter).sendClickedKeywordLog(deal.sim_keyword)
        }
    }

    init {
        // Runs after the base constructor has stored the adapter; getAdapter's cast fails for any
        // adapter that is not a BaseDealAdapter.
        dealListView.setAdapter(getAdapter()!!)
        dealListView.setImageLoader(getDealHelper())
    }
}
