/*
 * Shows one delivery-type option as a checkable row in DeliveryFilterAdapter. bindDelivery copies
 * the item's isSelected flag into the check image and the label. A click flips that flag on the
 * DeliveryVo itself and refreshes the views. It then tells the adapter the new state with the
 * item's delivery_type_code and asks it to apply the filter.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.DeliveryFilterAdapter
import com.calsaren.base.BaseFilterViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.DeliveryVo

class FilterCheckHolder(adapter: DeliveryFilterAdapter, parent: ViewGroup) : BaseFilterViewHolder(adapter, parent, R.layout.item_filter_check_view) {
    val checkImage: ImageView
    val valueText: TextView

    override fun bindItem(info: ViewTypeInfo?, position: Int) {
        bindDelivery(info as DeliveryVo, position)
    }

    fun bindDelivery(item: DeliveryVo, position: Int) {
        super.bind(item, position)
        setArrowVisibility(View.GONE)
        setSelectedState(item.isSelected)
        valueText.text = item.delivery_type_name
        // The listener is replaced on every bind, so it always acts on the item this reused holder
        // currently shows rather than an earlier one.
        itemView.setOnClickListener { v ->
            item.isSelected = !item.isSelected
            setSelectedState(item.isSelected)
            (adapter as DeliveryFilterAdapter).updateSelection(item.isSelected, item.delivery_type_code)
            (adapter as DeliveryFilterAdapter).applyDeliveryFilter(13)
        }
    }

    fun setSelectedState(selected: Boolean) {
        checkImage.isSelected = selected
        valueText.isSelected = selected
    }

    init {
        checkImage = itemView.findViewById(R.id.img_checker)
        valueText = itemView.findViewById(R.id.tv_value)
    }
}
