/*
 * Binds a SmartClickDeal to a list view and sends one exposure log for it, tagged with a list id
 * that depends on which adapter shows it.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.adapter.SearchResultAdapter
import com.calsaren.adapter.ProductListAdapter3
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.bean.SmartClickDeal
import com.calsaren.view.SmartClickListView

class SmartClickListHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<SmartClickDeal>(adapter, parent, R.layout.holder_smart_click_list) {
    private val dealListView = itemView.findViewById<View>(R.id.deal_list_view) as SmartClickListView

    init {
        dealListView.setAdapter(this.adapter)
        dealListView.setImageLoader(dealHelper!!)
    }

    override fun getAdapter(): BaseDealAdapter? {
        return super.getAdapter() as BaseDealAdapter
    }

    override fun bindItem(deal: SmartClickDeal, position: Int) {
        super.bindItem(deal, position)
        dealListView.setDeal(deal)
        // The flag is set on the deal before logging, so rebinding the same deal after scrolling
        // sends nothing; deals with an empty imp_t are never logged.
        if (!deal.isSendEpLog && !TextUtils.isEmpty(deal.imp_t)) {
            deal.isSendEpLog = true
            // the log list id depends on the list this deal is shown in
            var listId = ""
            var keyword = ""
            // Adapters other than these two send an empty list id and keyword.
            if (adapter is ProductListAdapter3) {
                listId = "106005"
            } else if (adapter is SearchResultAdapter) {
                // A null keyword is sent as an empty string.
                keyword = (adapter as SearchResultAdapter).keyword ?: ""
                listId = "105016"
            }
            adapter!!.logEpFull(listId, deal.sdid, deal.sid, "" + deal.viewRank, keyword, 200, deal.imp_t)
        }
    }
}
