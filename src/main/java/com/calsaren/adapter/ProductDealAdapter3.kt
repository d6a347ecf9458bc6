/*
 * Feeds ProductDeal items to a RecyclerView through BaseDealAdapter, using LikeDealHolder for rows
 * of dealViewType. setDealList stores the list type, screen id and deals, and passes a copy of the
 * list to setItems. rebuildDealList clears the adapter, re-adds the stored deals with that view
 * type and a rank starting at 1, and then notifies. The mode set through setDealMode decides which
 * scid is returned for each deal.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calsaren.adapter.holder.LikeDealHolder
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.ProductDeal
import com.calsaren.database.helper.SeenItemDbHelper
import com.calsaren.util.ImageLoader2

class ProductDealAdapter3(ctx: Context, imageLoader: ImageLoader2?) : BaseDealAdapter(ctx, imageLoader!!) {
    /**
     * Holds the caller's list itself; the adapter's items are a separate copy made in setDealList.
     */
    var deals: ArrayList<ProductDeal>? = null
    var listType = 0
    var screenId: String? = null
    val dealViewType = 1
    private var dealMode = 1
    override fun getExtraBundle(): Bundle? {
        return null
    }

    /**
     * In mode 2 this looks up the deal's did in the seen-item database and passes its keyword to
     * updateKeyword, or "" when no row is found. It then returns "1600". Any other mode returns
     * "1601" without a lookup.
     */
    override fun getDealScid(deal: ProductDeal?): String? {
        return if (dealMode == 2) {
            val item = SeenItemDbHelper.getItem(context, deal!!.did!!)
            val keyword = item?.keyword ?: ""
            keyword.also { updateKeyword(it) }
            "1600"
        } else {
            "1601"
        }
    }

    fun setDealMode(dealMode: Int) {
        this.dealMode = dealMode
    }

    fun rebuildDealList() {
        clear()
        if (deals != null) {
            val size = deals!!.size
            if (size > 0) {
                for (i in 0 until size) {
                    val item: RecyclerItem = deals!![i]
                    item.viewType = dealViewType
                    // Ranks start at 1, so the third deal gets viewRank 3.
                    item.viewRank = i + 1
                    addItem(item)
                }
            }
        }
        notifyDataSetChanged()
    }

    fun setDealList(listType: Int, screenId: String?, deals: ArrayList<ProductDeal>?) {
        this.listType = listType
        this.screenId = screenId
        this.deals = deals
        setItems(ArrayList(deals ?: ArrayList<ProductDeal>()), true)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        var holder: LikeDealHolder? = null
        if (viewType == dealViewType) {
            holder = LikeDealHolder(this, parent)
        }
        return holder as BaseViewHolder<RecyclerItem>
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)
    }

    /**
     * Binding goes through bindItemViewHolder, which here only defers to the base class.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        bindItemViewHolder(holder, position)
    }
}
