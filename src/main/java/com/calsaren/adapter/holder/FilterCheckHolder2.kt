/*
 * Shows one distance radius as a check row in a radius filter list and toggles it on tap. Binding
 * copies the item's selected flag onto both the check image and the label. A tap first calls the
 * adapter's refreshSelection, then flips the item and repaints this row. Finally it reports the
 * new state and the item's code back to the adapter.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.FilterRadiusListAdapter
import com.calsaren.base.BaseFilterViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.DistanceRadius

class FilterCheckHolder2(adapter: FilterRadiusListAdapter, parent: ViewGroup) :
        BaseFilterViewHolder(adapter, parent, R.layout.item_filter_check_view) {

    private val checkImage: ImageView
    private val valueText: TextView

    init {

        checkImage = itemView.findViewById<View>(R.id.img_checker) as ImageView
        valueText = itemView.findViewById<View>(R.id.tv_value) as TextView
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindItem(item as DistanceRadius, position)
    }

    fun bindItem(item: DistanceRadius, position: Int) {
        super.bind(item, position)
        setArrowVisibility(View.GONE)

        setSelectedState(item.isSelected)
        var name = item.name
        // Only the radius named exactly "5Km" gets the default-setting label appended.
        if ("5Km" == name)
            name = name + " (기본 설정)"
        valueText.text = name
        itemView.setOnClickListener { v -> toggleSelection(item, v) }
    }

    private fun toggleSelection(item: DistanceRadius, v: View) {
        (adapter as FilterRadiusListAdapter).refreshSelection(false, true)
        item.isSelected = !item.isSelected
        setSelectedState(item.isSelected)
        (adapter as FilterRadiusListAdapter).updateSelection(item.isSelected, item.code)
        (adapter as FilterRadiusListAdapter).selectRadius(8, item)
    }

    private fun setSelectedState(state: Boolean) {
        checkImage.isSelected = state
        valueText.isSelected = state
    }
}
