/*
 * Binds a spacer row that adds padding to a list and carries no data or click handling.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ListPaddingRow

class ListPaddingHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_interested_shop_padding_padding) {

    override fun bindItem(obj: ViewTypeInfo?, position: Int) {
        bindPadding(obj as ListPaddingRow, position)
    }

    /**
     * Only records the item and position through the base class; the layout does the rest.
     */
    fun bindPadding(item: ListPaddingRow, position: Int) {
        super.bindItem(item, position)
    }
}
