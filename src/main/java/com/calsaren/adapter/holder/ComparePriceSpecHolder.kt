/*
 * Binds one comparison spec row, a title and a value, into the view_compare_price_spec layout, and
 * sets the row's bottom padding from its position in the list.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ComparePriceModel
import com.calsaren.util.CouponUtils

class ComparePriceSpecHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.view_compare_price_spec) {
    val descriptionLabel: TextView = itemView.findViewById(R.id.tv_description_label)
    val descriptionText: TextView = itemView.findViewById(R.id.tv_description)

    /**
     * Items routed to this holder must be ComparePriceModel.ComparePriceSpec; any other
     * ViewTypeInfo fails the cast.
     */
    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindSpec(item as ComparePriceModel.ComparePriceSpec, position)
    }

    fun bindSpec(item: ComparePriceModel.ComparePriceSpec, position: Int) {
        super.bindItem(item, position)
        descriptionLabel.text = item.title
        // A null or empty value shows a dash instead of blank text.
        descriptionText.text = if (!TextUtils.isEmpty(item.value)) item.value else "-"

        // Only the last item gets a 29dp bottom padding.
        val left = itemView.paddingLeft
        val top = itemView.paddingTop
        val right = itemView.paddingRight
        // With itemCount 5, position 4 is the last row. The else branch resets every other row to
        // 0 because a recycled holder keeps the padding from its earlier bind.
        if (position == adapter!!.itemCount - 1) {
            itemView.setPadding(left, top, right, CouponUtils.dpToPx(context!!, 29))
        } else {
            itemView.setPadding(left, top, right, 0)
        }
    }
}
