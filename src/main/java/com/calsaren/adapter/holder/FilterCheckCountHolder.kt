/*
 * Shows a shop filter option as a checkable row with its name and a formatted count, and toggles
 * that option when tapped. bindShop draws the checked state from the item's isSelected flag. A tap
 * flips the flag on the item itself, restyles the views, then asks the ShopFilterAdapter to record
 * the selection and to save and refresh.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.CalsaRen.R
import com.calsaren.adapter.ShopFilterAdapter
import com.calsaren.base.BaseFilterViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ShopVo

import java.text.DecimalFormat

class FilterCheckCountHolder(adapter: ShopFilterAdapter, parent: ViewGroup) :
        BaseFilterViewHolder(
                adapter, parent, R.layout.item_filter_check_count_view) {
    /**
     * Groups thousands, so 12345 becomes "12,345"; the grouping character depends on the default
     * locale.
     */
    private val countFormat = DecimalFormat("#,###")

    private val checkerImage: ImageView
    private val valueText: TextView
    private val countText: TextView

    init {
        checkerImage = itemView.findViewById(R.id.img_checker)
        valueText = itemView.findViewById(R.id.tv_value)
        countText = itemView.findViewById(R.id.tv_count)
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        bindShop(item as ShopVo.ShopDataDB, position)
    }

    fun bindShop(item: ShopVo.ShopDataDB, position: Int) {
        super.bind(item, position)
        setSelectedState(item.isSelected)
        // A count of zero or less hides the count view entirely.
        if (item.count > 0) {
            countText.visibility = View.VISIBLE
            countText.text = countFormat.format(item.count)
        } else {
            countText.visibility = View.GONE
        }

        valueText.text = item.name

        itemView.setOnClickListener { onItemClick(item) }
    }

    /**
     * The checker, value and count views always share one selected state.
     */
    private fun setSelectedState(selected: Boolean) {
        checkerImage.isSelected = selected
        valueText.isSelected = selected
        countText.isSelected = selected
    }

    private fun onItemClick(item: ShopVo.ShopDataDB) {
        // The item itself is changed, so the new state survives a later rebind of this or another
        // holder.
        item.isSelected = !item.isSelected

        // Views update first. The adapter then records the selection under sid, with a null sid
        // sent as an empty string, and saves and refreshes with argument 3.
        setSelectedState(item.isSelected)
        (adapter as ShopFilterAdapter).updateSelection(item.isSelected, item.sid ?: "")
        (adapter as ShopFilterAdapter).saveFilterAndRefresh(3)
    }
}
