/*
 * Shows compare-price option rows in a RecyclerView, each bound by ComparePriceOptionHolder2, and
 * asks the hosting activity for more data when binding nears the end of the list. The adapter's
 * context is expected to be that activity: it is checked against NewComparePriceDetailActivity and
 * ComparePriceDealListActivity both to request more rows and to pick the id to scroll to. After
 * setItemsAndScroll replaces the items, scrollToOption looks that id up among the rows and scrolls
 * to it.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calsaren.activity.ComparePriceDealListActivity
import com.calsaren.activity.NewComparePriceDetailActivity
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.adapter.holder.ComparePriceOptionHolder2
import com.calsaren.bean.ComparePriceModelGroup
import com.calsaren.util.CouponUtils

class ComparePriceAdapter(context: Context): BaseRecyclerAdapter(context) {

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)

        // Loading is requested when binding reaches the row eleven from the end, e.g. position 19
        // of 30 items; a list shorter than 11 items never matches, so no load is requested from
        // here.
        if (position == itemCount - 11) {
            val activity = context
            if (activity is NewComparePriceDetailActivity) {
                activity.loadOptions(false)
            } else if (activity is ComparePriceDealListActivity) {
                activity.loadMoreDeals()
            }
        }
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return ComparePriceOptionHolder2(this, parent)
    }

    fun scrollToOffset(view: RecyclerView, pos: Int, offset: Int) {
        val layoutManager = view.layoutManager as LinearLayoutManager?
        layoutManager!!.scrollToPositionWithOffset(pos, offset)
    }

    fun setItemsAndScroll(recyclerView: RecyclerView, items: ArrayList<*>?) {
        // The unchecked cast assumes every element is a RecyclerItem, and scrollToOption further
        // casts each one to ComparePriceModelGroup.Option.
        setItems(items as ArrayList<RecyclerItem>, true)

        val id = when(val activity = context) {
            is NewComparePriceDetailActivity -> activity.optionId
            is ComparePriceDealListActivity -> activity.shopId
            else -> null
        }

        scrollToOption(recyclerView, id)
    }

    fun scrollToOption(recyclerView: RecyclerView, id: String?) {
        var pos = 0
        var offset = 0

        // With a null or empty id, an empty list or no matching oid, the list scrolls to position
        // 0 with no offset; a match scrolls to its index with a 46 dp offset.
        if (!id.isNullOrEmpty() && !items.isNullOrEmpty()) {
            val size = items!!.size
            for (idx in 0 until size) {
                if (id == (items!![idx] as ComparePriceModelGroup.Option).oid) {
                    pos = idx
                    offset = CouponUtils.dpToPx(context, 46)
                    break
                }
            }
        }

        scrollToOffset(recyclerView, pos, offset)
    }
}
