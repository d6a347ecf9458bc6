/*
 * Builds holders for a title row and for shop-select rows, sharing one ImageLoader2 that is
 * created with the adapter.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.ViewGroup
import com.calsaren.adapter.holder.Top100ShopSelectHolder
import com.calsaren.adapter.holder.Top100TitleHolder
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.listener.ValueListener
import com.calsaren.util.ImageLoader2

class TabListAdapter(context: Context) : BaseRecyclerAdapter(context) {

    internal val imageLoader: ImageLoader2
    var listener: ValueListener? = null
    var position: Int = 0

    init {
        this.imageLoader = ImageLoader2(context)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        var holder: BaseViewHolder<*>? = null
        when (viewType) {

            VIEW_TYPE_TOP100_TITLE -> holder = Top100TitleHolder(this, parent)

            // listener must be set before the first shop-select row is created, because it is
            // unwrapped here and handed to the holder.
            VIEW_TYPE_TOP100_SHOP_SELECT -> holder = Top100ShopSelectHolder(this, parent, listener!!)
        }
        // Any other view type leaves holder null, and this cast to the non-null type then throws.
        return holder as BaseViewHolder<RecyclerItem>
    }

    companion object {

        private const val VIEW_TYPE_TOP100_TITLE = 100
        private const val VIEW_TYPE_TOP100_SHOP_SELECT = 101
    }

}
