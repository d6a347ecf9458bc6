/*
 * Lays out product deals as a two-column grid below a header section row, shows an empty-state row
 * when there are no deals, and asks a listener for the next page near the end of the list.
 * setDeals de-duplicates and ranks the deal list, rebuildRows turns it into rows, and appendDeals
 * adds later pages as new rows without a rebuild. While more data may come, an odd last deal is
 * held back in pendingRow and dropped from deals, so the next appendDeals can pair it with the
 * first new deal. Once noMoreData is set, a half-filled row is shown as is.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.ShopDetailSectionHolder
import com.calsaren.adapter.holder.StyleShopGridHolder
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.GridRow
import com.calsaren.bean.LikeStatusData
import com.calsaren.bean.ProductDeal
import com.calsaren.bean.SectionRow
import com.calsaren.listener.SimpleBaseListener
import com.calsaren.util.ImageLoader2

class DealGridAdapter(context: Context, imageLoader: ImageLoader2?): BaseDealAdapter(context, imageLoader!!) {

    companion object

    var listener: SimpleBaseListener? = null
    var topPadding = 0
    private var deals: ArrayList<ProductDeal>? = null
    private var pendingRow: GridRow? = null
    var noMoreData = false

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)

        // Fires when binding reaches the fifth item from the end, e.g. position 15 of 20; onCancel
        // serves as the next-page request, so listener must be set by then.
        if (!noMoreData && !deals.isNullOrEmpty() && position == itemCount - 5) {
            listener!!.onCancel()  // 다음 페이지 로드
        }
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        // View type 1 is the header section, 301 a grid row of up to two deals and 202 the empty
        // state; any other type yields null, and the cast then throws.
        return when(viewType) {
            1 -> ShopDetailSectionHolder(this, parent)
            301 -> StyleShopGridHolder(this, parent)
            202 -> EmptyDealHolder(this, parent)
            else -> null
        } as BaseViewHolder<RecyclerItem>
    }

    override fun getDealScid(deal: ProductDeal?): String {
        return "111001"
    }

    fun setDeals(deals: ArrayList<ProductDeal>?) {
        val newList = ArrayList<ProductDeal>()
        if (!deals.isNullOrEmpty()) {
            for (deal in deals) {
                // contains relies on ProductDeal equality, and viewRank is the 1-based position
                // among the kept deals, so skipped duplicates leave no gap in the ranks.
                if (!newList.contains(deal)) {
                    newList.add(deal)
                    deal.viewRank = newList.size
                }
            }
        }
        this.deals = newList
    }

    fun appendDeals(appendDeals: ArrayList<ProductDeal>?) {
        if (appendDeals.isNullOrEmpty()) {
            return
        }

        // New rows go after all current rows, so the inserted range starts at the old item count.
        val from = itemCount
        if (deals == null) deals = ArrayList()
        val newList = ArrayList(deals!!)

        // 이전 pendingRow 에 포함되어 있던 아이템을 다시 추가
        if (pendingRow != null && pendingRow!!.size() > 0) {
            // The held-back deal goes back at the end of the list, so the contains() checks
            // below treat it as already present.
            newList.add(pendingRow!!.getDeal(0) as ProductDeal)
        }

        // 새 아이템을 2개씩 묶어 행으로 추가
        var drawerRow = pendingRow ?: GridRow(301)
        // The held-back row, if any, is filled first, so its single deal is paired with the first
        // new deal.
        pendingRow = null
        for (appendDeal in appendDeals) {
            if (!newList.contains(appendDeal)) {
                newList.add(appendDeal)

                appendDeal.viewType = 301
                appendDeal.viewRank = newList.size
                drawerRow.addDeal(appendDeal)

                if (drawerRow.size() == 2) {
                    addItem(drawerRow)
                    drawerRow = GridRow(301)
                }
            }
        }

        // 마지막 쌍이 안 맞추어 졌을 때는 일단 pendingRow 에 보관
        if (drawerRow.size() > 0) {
            if (noMoreData) {
                addItem(drawerRow)
            } else {
                pendingRow = drawerRow
                // The last deal in newList is always the one in the unfilled row, so removing it
                // keeps it out of deals until the next append adds it back.
                newList.removeAt(newList.size - 1)
            }
        }

        deals = newList
        // Example: with 3 rows, nothing held back and 5 new deals, two new rows are added and one
        // deal is held back, so the range from 3 with 2 items is announced.
        notifyItemRangeInserted(from, itemCount - from)
    }

    fun rebuildRows() {
        clear()
        // The header row always sits at position 0 and is created with topPadding.
        addItem(SectionRow(1, "", "", topPadding))

        if (deals.isNullOrEmpty()) {
            val emptyRow = EmptyDealRow(202)
            emptyRow.title = context.getString(R.string.txt_style_shop_empty)
            addItem(emptyRow)
            notifyDataSetChanged()
            return
        }

        var gridRow = GridRow(301)
        for (deal in deals!!) {
            deal.viewType = 301
            gridRow.addDeal(deal)

            if (gridRow.size() == 2) {
                addItem(gridRow)
                gridRow = GridRow(301)
            }
        }

        if (gridRow.size() > 0) {
            if (noMoreData) {
                addItem(gridRow)
            } else {
                pendingRow = gridRow
                // As in appendDeals, the unpaired last deal is removed from deals itself and waits
                // in pendingRow.
                deals!!.removeAt(deals!!.size - 1)
            }
        }
        notifyDataSetChanged()
    }

    fun updateLikeStatus(likeStatusList: ArrayList<LikeStatusData>?) {
        // 변경된 좋아요/싫어요 상태를 리스트의 딜에 반영
        if (!likeStatusList.isNullOrEmpty()) {
            val size = likeStatusList.size
            for (idx in 0 until size) {
                val likeDeal = likeStatusList[idx].productDeal
                if (deals != null) {
                    if (!deals!!.contains(likeDeal)) continue
                    val pos = deals!!.indexOf(likeDeal)
                    if (pos == -1) continue

                    val updateDeal = deals!![pos]
                    // A stored status of 100 takes the incoming status; any other stored status
                    // that differs from the incoming one becomes 100, and a matching one is left
                    // as it is.
                    if (updateDeal.like_status == 100) {
                        updateDeal.like_status = likeStatusList[idx].status
                    } else if (updateDeal.like_status != likeStatusList[idx].status) {
                        updateDeal.like_status = 100
                    }
                }
            }
        }
        // A full refresh is signalled even when the input is empty or nothing changed.
        notifyDataSetChanged()
    }

    override fun getExtraBundle(): Bundle? { return null }
}
