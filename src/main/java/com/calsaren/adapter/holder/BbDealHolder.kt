/*
 * Binds a product deal row through the shared DealListHolder logic with its own layout, then hides
 * the rank view and the mRlJjim view.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ProductDeal

class BbDealHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : DealListHolder(adapter, parent, R.layout.view_bb_deal_list_holder) {

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindDeal(item as ProductDeal, position)
    }

    override fun bindDeal(item: ProductDeal, position: Int) {
        super.bindDeal(item, position)
        // Hiding after the super call leaves both views GONE whatever the base binding set.
        dealListView.mTvRank!!.visibility = View.GONE
        dealListView.mRlJjim!!.visibility = View.GONE
    }
}
