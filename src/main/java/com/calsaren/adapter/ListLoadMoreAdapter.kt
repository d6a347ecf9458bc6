/*
 * Ranking rows are shown through the shared recycler base, and the listener is asked for more data
 * as the user scrolls toward the end. View type 100 gets the gender holder, and types 101 and 102
 * share the ranking holder. Binding the row eleven from the end is what triggers the listener's
 * onEmpty call.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.ViewGroup
import com.calsaren.adapter.holder.StyleShopRankingGenderHolder
import com.calsaren.adapter.holder.StyleShopRankingHolder
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.listener.TextEventListener
import com.calsaren.util.ImageLoader2

class ListLoadMoreAdapter(context: Context, val listener: TextEventListener) : BaseRecyclerAdapter(context) {
    val imageLoader = ImageLoader2(context)

    /**
     * Overridden only to widen clear() to public, so callers outside the adapter can empty the
     * list.
     */
    public override fun clear() {
        super.clear()
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return when (viewType) {
            100 -> StyleShopRankingGenderHolder(this, parent)
            101, 102 -> StyleShopRankingHolder(this, parent)
            else -> null
        } as BaseViewHolder<RecyclerItem>
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.onBindViewHolder(holder, position)
        // With 40 items this fires while binding position 29. It fires again whenever that same
        // row is re-bound, because no flag guards it.
        if (position == itemCount - 11) {
            listener.onEmpty()
        }
    }

    companion object
}
