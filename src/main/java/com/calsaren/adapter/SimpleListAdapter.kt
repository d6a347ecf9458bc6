/*
 * Every view type gets a MenuManagementHolder with the listener current when the holder is
 * created, so setListener must be called before holders are built.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.ViewGroup
import com.calsaren.adapter.holder.MenuManagementHolder
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.listener.MenuListener

class SimpleListAdapter(context: Context) : BaseRecyclerAdapter(context) {
    private var listener: MenuListener? = null


    fun setListener(listener: MenuListener?) {
        this.listener = listener
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return MenuManagementHolder(this, parent, listener)
    }
}
