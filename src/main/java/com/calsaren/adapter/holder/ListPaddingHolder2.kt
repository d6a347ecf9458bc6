/*
 * Binds a spacer row whose height and optional background color come from a ListPaddingRow. Rows
 * without a positive height collapse out of the list.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ListPaddingRow

class ListPaddingHolder2(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_list_padding) {
    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindPadding(item as ListPaddingRow, position)
    }

    fun bindPadding(item: ListPaddingRow, position: Int) {
        super.bindItem(item, position)
        // GONE makes a zero or negative height take no space at all. The else branch sets VISIBLE
        // again because a recycled holder may have been hidden by an earlier bind.
        if (item.heightPixel <= 0) {
            itemView.visibility = View.GONE
        } else {
            itemView.visibility = View.VISIBLE
            itemView.layoutParams.height = item.heightPixel
            // A bgRes of -1 skips the background. If the color lookup throws, the exception is
            // swallowed and the spacer still shows at its height.
            if (item.bgRes != -1) {
                try {
                    itemView.setBackgroundColor(context!!.resources.getColor(item.bgRes))
                } catch (ignored: Exception) {
                }
            }
        }
    }
}
