/*
 * Shows shop rows one item each, or a single empty-state row when shopList is null or empty.
 * rebuildList clears the inherited items, gives each row itemViewType and a rank, and lets only
 * the first row show a section header carrying totalCount. mode selects the empty title. In
 * getDealScid, mode also selects which of two codes is returned and whether the seen-item keyword
 * is looked up first.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.LikeShopHolder
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.LikeShopRow
import com.calsaren.bean.ProductDeal
import com.calsaren.database.helper.SeenItemDbHelper

class LikeShopAdapter(context: Context) : BaseDealAdapter(context) {
    var totalCount = 0
    var shopList: ArrayList<LikeShopRow>? = null

    private val headerViewType = 0x01
    private val itemViewType = 0x02

    // 1: 좋아요 한 상품, 2: 내가 본 상품
    var mode = 1

    override fun getDealScid(deal: ProductDeal?): String? {
        if (mode == 2) {
            // Mode 2 requires a non-null deal with a non-null did. An item absent from the
            // database gives an empty keyword.
            val item = SeenItemDbHelper.getItem(context, deal!!.did!!)
            val keyword = item?.keyword ?: ""

            updateKeyword(keyword)
            return "1600"
        }
        return "1601"
    }

    fun rebuildList() {
        clear()
        if (shopList == null || shopList!!.size <= 0) {
            val emptyTitle = if (mode == 1) "좋아요 한 상품이 없습니다." else "내가 본 상품이 없습니다."

            val row = EmptyDealRow(202).apply {
                this.title = emptyTitle
            }
            addItem(row)
            notifyDataSetChanged()
            return
        }

        var i = 0
        val size = shopList!!.size
        while (i < size) {
            val row = shopList!![i]
            row.viewType = itemViewType
            // Ranks are 1-based, so three rows get 1, 2 and 3, and only rank 1 has isShowSection
            // true and totalCount set. The other rows are set to false explicitly, which overrides
            // any value left on the same row objects by an earlier rebuild.
            row.viewRank = ++i
            if (row.viewRank == 1) {
                row.isShowSection = true
                row.totalCount = totalCount
            } else {
                row.isShowSection = false
            }

            addItem(row)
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
     * Only itemViewType and 202 map to holders; any other type leaves holder null and the cast
     * throws.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        var holder: BaseViewHolder<*>? = null
        when (viewType) {
            itemViewType -> holder = LikeShopHolder(this@LikeShopAdapter, parent)
            202 -> holder = EmptyDealHolder(this@LikeShopAdapter, parent)
        }

        return holder as BaseViewHolder<RecyclerItem>
    }
}
