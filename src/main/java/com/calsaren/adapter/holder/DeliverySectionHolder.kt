/*
 * Inflates holder_delivery_section for a delivery section row and binds no data of its own, so all
 * binding is left to the base holder.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo

class DeliverySectionHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_delivery_section) {
    override fun bindItem(item: ViewTypeInfo, position: Int) {
        super.bindItem(item, position)
    }
}
