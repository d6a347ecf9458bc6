/*
 * Shows one selectable option in a filter detail list as a text label and a check image that share
 * the same selected state. A tap asks the FilterDetailAdapter to apply its selection for this
 * holder's position, flips the item's own flag, redraws the check, then reports the code and name
 * back to the adapter and refreshes the fragment.
 */
package com.calsaren.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.adapter.FilterDetailAdapter
import com.calsaren.base.BaseFilterViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.FilterDetailItem

class FilterDetailHolder(adapter: FilterDetailAdapter, parent: ViewGroup, position: Int) : BaseFilterViewHolder(adapter, parent, R.layout.item_filter_detail_radio_message, 9001) {
    private val checkImage: ImageView = itemView.findViewById(R.id.img_checker)
    private val valueText: TextView
    /**
     * Fixed when the holder is created; the click handler uses this value, not the position passed
     * to bind.
     */
    private val position: Int

    init {
        valueText = itemView.findViewById(R.id.tv_value)
        this.position = position
    }

    override fun bindItem(obj: ViewTypeInfo?, position: Int) {
        bindFilterItem(obj as FilterDetailItem, position)
    }

    fun bindFilterItem(item: FilterDetailItem, position: Int) {
        super.bind(item, position)
        valueText.text = item.name
        setChecked(item.isSelected)
        // Set on every bind so the listener captures the item currently shown, not the one from an
        // earlier recycle.
        itemView.setOnClickListener { v -> onItemClick(this@FilterDetailHolder, item, v) }
    }

    fun setChecked(selected: Boolean) {
        valueText.isSelected = selected
        checkImage.isSelected = selected
    }

    companion object {
        @JvmStatic
        fun onItemClick(holder: FilterDetailHolder, item: FilterDetailItem, view: View?) {
            (holder.getAdapter() as FilterDetailAdapter).applySelection(holder.position, false, true)
            item.isSelected = !item.isSelected
            holder.setChecked(item.isSelected)
            (holder.getAdapter() as FilterDetailAdapter).onFilterChanged(holder.position, item.code, item.name)
            (holder.getAdapter() as FilterDetailAdapter).refreshFragment()
        }
    }
}
