/*
 * Shows a fixed line layout whose binding only calls the base holder, so rows of this type carry
 * no per-item content.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo

class SlidingCateLineHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup)
    : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_sliding_cate_line) {

    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        super.bindItem(item, position)
    }
}
