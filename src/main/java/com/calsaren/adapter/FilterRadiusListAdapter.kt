/*
 * Shows DistanceRadius items in a recycler filter list and keeps each item's isSelected flag in
 * step with the saved selection. setItems checks items through the base adapter's isSelected2.
 * refreshSelection rebuilds the check from FilterUtils' default value. selectRadius writes a
 * chosen radius into GlobalSettings before notifying the fragment.
 */
package com.calsaren.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import com.calsaren.adapter.holder.FilterCheckHolder2
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.BaseFilterAdapter
import com.calsaren.base.RecyclerItem
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.DistanceRadius
import com.calsaren.fragment.FilterFragment
import com.calsaren.global.GlobalSettings
import com.calsaren.util.FilterUtils

class FilterRadiusListAdapter(fragment: FilterFragment?, context: Context) : BaseFilterAdapter(fragment!!, context) {

    override fun setItems(items: ArrayList<ViewTypeInfo>, notifyDataSetChanged: Boolean) {
        super.setItems(items, notifyDataSetChanged)
        val filters = items
        if (filters != null) {
            for (filter in filters) {
                // Every element must be a DistanceRadius; any other ViewTypeInfo makes this cast
                // throw.
                filter as DistanceRadius
                filter.isSelected = false
                if (isSelected2(filter.code)) {
                    filter.isSelected = true
                }
            }
        }
    }

    fun selectRadius(groupId: Int, filter: DistanceRadius?) {
        if (filter == null) return
        // Saves the radius as the distance setting, then tells the fragment which group changed.
        GlobalSettings.setDistanceCode(filter.code)
        GlobalSettings.setDistanceName(filter.name)
        GlobalSettings.setDistanceOrder(filter.order)
        filterFragment?.notifyFilterChanged(groupId)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshSelection(isSelectAll: Boolean, needRefresh: Boolean) {
        // The base notification runs before the flags are cleared and rebuilt here.
        super.onSelectionChanged(needRefresh)
        clearItemSelection()

        // With isSelectAll false every item stays cleared. With true, only the item whose code
        // equals FilterUtils.getDefaultValue is checked: items coded a, b, c with default b leave
        // just the second checked.
        if (isSelectAll) {
            val savedCode = FilterUtils.getDefaultValue(context)
            val filters = items
            if (filters != null) {
                for (filter in filters) {
                    filter as DistanceRadius
                    filter.isSelected = false
                    if (filter.code == savedCode) {
                        filter.isSelected = true
                    }
                }
            }
        }
        // Redraws only on request, matching the needRefresh flag already passed to the base class.
        if (needRefresh)
            notifyDataSetChanged()
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        // Every view type gets the same holder.
        return FilterCheckHolder2(this, parent)
    }
}
