/*
 * Arranges product deals three to a row, or shows a single empty-state row when there are none.
 * Callers set detailType and dealList, then call rebuildList. rebuildList clears the inherited
 * items, packs the deals into LikeDetailDealRow items and notifies the view. createItemViewHolder
 * maps each row's view type to its holder. getDealScid returns one of two codes chosen by
 * detailType, and in the saved mode it first looks up the deal's stored keyword.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.calsaren.activity.LikeShopAllDetailActivity
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.LikeDetailDealHolder
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.LikeDetailDealRow
import com.calsaren.bean.ProductDeal
import com.calsaren.database.helper.SeenItemDbHelper

class LikeDetailAdapter(context: Context) : BaseDealAdapter(context) {
    var detailType = LikeShopAllDetailActivity.VIEW_TYPE_SAVED

    var viewMode = 0

    private val dealViewType = 0x01

    var dealList: ArrayList<*>? = null

    /**
     * In saved mode the deal and its did must be non-null, or the !! throws. A deal with no
     * database entry gets an empty keyword, and that keyword is still passed to updateKeyword.
     */
    override fun getDealScid(deal: ProductDeal?): String? {
        if (detailType == LikeShopAllDetailActivity.VIEW_TYPE_SAVED) {
            val item = SeenItemDbHelper.getItem(context, deal!!.did!!)
            val keyword = item?.keyword ?: ""
            updateKeyword(keyword)
            return "1600"

        }
        return "1601"

    }

    fun rebuildList() {
        clear()
        // A null or empty dealList produces one EmptyDealRow of type 202, whose title is chosen by
        // detailType.
        if (dealList == null || dealList?.size ?: 0 <= 0) {
            val emptyTitle = if (detailType == LikeShopAllDetailActivity.VIEW_TYPE_LIKE)
                "좋아 한 상품이 없습니다."
            else
                "내가 본 상품이 없습니다."

            val row = EmptyDealRow(202).apply {
                this.title = emptyTitle
            }
            addItem(row)
            notifyDataSetChanged()
            return
        }

        // Deals are packed three per row and get a 1-based viewRank, so seven deals give rows of
        // 3, 3 and 1 with ranks 1 to 7.
        var detailRow = LikeDetailDealRow(dealViewType)
        var i = 0
        val size = dealList!!.size
        while (i < size) {
            val deal = dealList!![i] as ProductDeal

            deal.viewRank = ++i
            detailRow.addDeal(deal)

            if (detailRow.dealSize == 3) {
                addItem(detailRow)
                detailRow = LikeDetailDealRow(dealViewType)
            }
        }

        // 안채워진 마지막 Row
        if (detailRow.dealSize > 0) {
            addItem(detailRow)
        }

        notifyDataSetChanged()
    }

    override fun getExtraBundle(): Bundle? {
        return null
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)
    }

    /**
     * Any view type other than dealViewType or 202 leaves holder null, and the cast then throws.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        var holder: BaseViewHolder<*>? = null
        when (viewType) {
            dealViewType -> holder = LikeDetailDealHolder(this@LikeDetailAdapter, parent)
            202 -> holder = EmptyDealHolder(this@LikeDetailAdapter, parent)
        }

        return holder as BaseViewHolder<RecyclerItem>
    }
}
