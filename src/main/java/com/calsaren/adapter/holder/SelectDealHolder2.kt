/*
 * Extends SelectDealHolder's deal binding for SelectProductDeal items. After the base binding
 * runs, it hides the like-info area and refreshes the seen state through dealListView. Any other
 * ProductDeal, or a missing view, is left exactly as the base bound it.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SelectProductDeal

class SelectDealHolder2(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
        SelectDealHolder(adapter, parent) {

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        val deal = item as ProductDeal
        bindDeal(deal, position)
    }

    override fun bindDeal(item: ProductDeal, position: Int) {
        super.bindDeal(item, position)

        val layoutHolder = dealListView
        if (item is SelectProductDeal && layoutHolder != null && layoutHolder.mRlLikeInfo != null) {
            // INVISIBLE hides the like info but keeps its space, so the row layout does not shift.
            layoutHolder.mRlLikeInfo!!.visibility = View.INVISIBLE
            layoutHolder.updateSeenState(item)
        }
    }
}
