/*
 * Binds a spec-group header row in the compare-price list. It shows the group title and picks the
 * row's top padding from the view type of the row just above it. The left, right and bottom
 * padding stay as they are.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ComparePriceModel.ComparePriceSpecGroup
import com.calsaren.util.CouponUtils

class CompareSpecGroupHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
    BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_compare_price_spec_group) {
    val titleText: TextView = itemView.findViewById(R.id.tv_option)

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindSpecGroup(item as ComparePriceSpecGroup, position)
    }

    fun bindSpecGroup(item: ComparePriceSpecGroup, position: Int) {
        // The base holder's binding runs first, before this row's title and padding are set.
        super.bindItem(item, position)
        titleText.text = item.title

        // The current padding is read back because setPadding replaces all four sides, and only
        // the top edge should change.
        val paddingLeft = itemView.paddingLeft
        val paddingRight = itemView.paddingRight
        val paddingBottom = itemView.paddingBottom
        // Top padding depends on the view type of the previous row
        if (position == 0 || adapter!!.getItemViewType(position - 1) == 100) {
            // Position 0 is tested first, and the short-circuit means getItemViewType is never
            // called with -1. Example: a header below a type-200 row gets 20dp, one below a
            // type-100 row or at the top gets 29dp, and any other previous type gives 28dp.
            itemView.setPadding(paddingLeft, CouponUtils.dpToPx(context!!, 29), paddingRight, paddingBottom)
        } else if (adapter!!.getItemViewType(position - 1) == 200) {
            itemView.setPadding(paddingLeft, CouponUtils.dpToPx(context!!, 20), paddingRight, paddingBottom)
        } else {
            itemView.setPadding(paddingLeft, CouponUtils.dpToPx(context!!, 28), paddingRight, paddingBottom)
        }
    }
}
