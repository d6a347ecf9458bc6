/*
 * Shows delivery-type options as checkable rows in a filter fragment and saves the chosen ones as
 * the delivery filter. setItems marks each DeliveryVo as selected when isSelected2 accepts its
 * delivery_type_code. applyDeliveryFilter stores selectedItems through FilterUtils and then tells
 * the fragment which filter type changed.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.ViewGroup
import com.calsaren.adapter.holder.FilterCheckHolder
import com.calsaren.base.BaseFilterAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.DeliveryVo
import com.calsaren.fragment.FilterFragment
import com.calsaren.util.FilterUtils
import java.util.ArrayList

class DeliveryFilterAdapter(filterFragment: FilterFragment?, context: Context)
    : BaseFilterAdapter(filterFragment!!, context) {

    /**
     * The selection state held by the base is cleared on every call, but the list is redrawn only
     * when changed is true.
     */
    override fun onSelectionChanged(changed: Boolean) {
        super.onSelectionChanged(changed)
        clearItemSelection()
        if (changed) notifyDataSetChanged()
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return FilterCheckHolder(this, parent)
    }

    override fun setItems(items: ArrayList<ViewTypeInfo>, notifyDataSetChanged: Boolean) {
        super.setItems(items, notifyDataSetChanged)
        items?.let {
            it.forEach {
                it as DeliveryVo
                // The flag is reset first so that a flag left over from an earlier list does not
                // survive once its code is no longer selected.
                it.isSelected = false
                if (isSelected2(it.delivery_type_code)) {
                    it.isSelected = true
                }
            }
        }
    }


    fun applyDeliveryFilter(filterType: Int, vararg params: String) {
        FilterUtils.saveDeliveryFilter(context, selectedItems)
        filterFragment?.notifyFilterChanged(filterType)
    }

}
