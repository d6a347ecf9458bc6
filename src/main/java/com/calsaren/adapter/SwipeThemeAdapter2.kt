/*
 * Holds compare-spec rows added through the base adapter and builds a holder by view type: 100 for
 * the header, 200 for a spec group and 201 for a price spec row. title and subtitle are plain
 * public properties that this class does not read itself.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.ViewGroup
import com.calsaren.adapter.holder.ComparePriceSpecHolder
import com.calsaren.adapter.holder.CompareSpecGroupHolder
import com.calsaren.adapter.holder.CompareSpecHeaderHolder
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem

class SwipeThemeAdapter2(context: Context) : BaseRecyclerAdapter(context) {

    var title: String? = null
    var subtitle: String? = null

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        val holder: BaseViewHolder<*>? = when (viewType) {
            100 -> CompareSpecHeaderHolder(this, parent)
            200 -> CompareSpecGroupHolder(this, parent)
            201 -> ComparePriceSpecHolder(this, parent)
            else -> null
        }
        return holder as BaseViewHolder<RecyclerItem>
    }

    companion object
}
