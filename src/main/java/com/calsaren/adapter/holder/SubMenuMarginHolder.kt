/*
 * Inflates holder_sub_menu_margin and binds only through the base holder; it keeps no views or
 * state of its own, so the layout alone decides how the row looks.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo

class SubMenuMarginHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
        BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_sub_menu_margin) {

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        super.bindItem(item, position)
    }
}
