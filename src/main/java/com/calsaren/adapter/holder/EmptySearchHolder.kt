/*
 * Holds a placeholder row for an empty search result: it inflates a fixed layout and, on bind,
 * casts the item to EmptySearchRow and passes it to the base binding without touching any view.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.EmptySearchRow

class EmptySearchHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_empty_interested_shopping) {

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindEmptyRow(item as EmptySearchRow, position)
    }

    fun bindEmptyRow(item: EmptySearchRow, position: Int) {
        super.bindItem(item, position)
    }
}
