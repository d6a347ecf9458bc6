/*
 * Turns the events in eventList into adapter rows. refreshList clears the adapter and then adds
 * each event, in order, with the event view type and a 1-based rank. When the list is null or
 * empty, it adds a single empty-message row instead. createItemViewHolder maps those two view
 * types to their holders.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.adapter.holder.EmptyDealHolder
import com.calsaren.adapter.holder.EventHolder
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.EmptyDealRow
import com.calsaren.bean.EventData
import com.calsaren.bean.ProductDeal

class EventListAdapter(context: Context) : BaseDealAdapter(context) {


    var eventList: ArrayList<EventData>? = null

    override fun getDealScid(deal: ProductDeal?): String? {
        return null
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)
    }

    /**
     * Any view type other than the two that refreshList produces gives null, and casting null to
     * the non-null holder type throws.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return when (viewType) {
            VIEW_TYPE_EVENT -> EventHolder(this, parent)
            202 -> EmptyDealHolder(this, parent)
            else -> null
        } as BaseViewHolder<RecyclerItem>
    }

    fun refreshList() {
        clear()
        if (eventList != null && eventList!!.size > 0) {
            var position = 0
            for (data in eventList!!) {
                data.viewType = VIEW_TYPE_EVENT
                // The pre-increment makes ranks start at 1, so three events get ranks 1, 2 and 3.
                data.rank = ++position
                addItem(data)
            }
            notifyDataSetChanged()
        } else {
            val emptyRow = EmptyDealRow(202)
            emptyRow.title = context.getString(R.string.product_msg_empty_event)
            addItem(emptyRow)
            notifyDataSetChanged()
        }
    }

    override fun getExtraBundle(): Bundle? {
        return null
    }

    companion object {

        private const val VIEW_TYPE_EVENT = 100
    }

}
