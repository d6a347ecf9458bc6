/*
 * Filter list adapter for shops: it renders every row with FilterCheckCountHolder, marks each
 * incoming ShopDataDB item selected according to isSelected2, and on saving persists a copy of the
 * selected items through FilterUtils, then tells the FilterFragment which depth changed.
 */
package com.calsaren.adapter

import android.content.Context
import android.view.ViewGroup
import com.calsaren.adapter.holder.FilterCheckCountHolder
import com.calsaren.base.BaseFilterAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ShopVo
import com.calsaren.fragment.FilterFragment
import com.calsaren.util.FilterUtils

/**
 * filterFragment must not be null, because it is force-unwrapped here.
 */
class ShopFilterAdapter(filterFragment: FilterFragment?, adapterContext: Context) : BaseFilterAdapter(filterFragment!!, adapterContext) {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return FilterCheckCountHolder(this, parent)
    }

    /**
     * The item selection is cleared on every call, but the list is redrawn only when changed is
     * true.
     */
    override fun onSelectionChanged(changed: Boolean) {
        super.onSelectionChanged(changed)
        clearItemSelection()
        if (changed) {
            notifyDataSetChanged()
        }
    }

    /**
     * selectedItems must be non-null, and a copy is saved; the fragment is notified only if one is
     * attached.
     */
    fun saveFilterAndRefresh(deepDepth: Int, vararg idParams: String) {
        FilterUtils.saveShopFilter(context, ArrayList(selectedItems!!))
        val fragment = filterFragment
        if (fragment != null) {
            fragment.notifyFilterChanged(deepDepth)
        }
    }

    /**
     * Every item must be a ShopVo.ShopDataDB. Each flag is reset to false first, so only items
     * whose sid isSelected2 accepts end up selected.
     */
    override fun setItems(items: ArrayList<ViewTypeInfo>, notifyDataSetChanged: Boolean) {
        super.setItems(items, notifyDataSetChanged)
        var item: ShopVo.ShopDataDB? = null
        if (items != null) {
            for (i in items.indices) {
                item = items.get(i) as ShopVo.ShopDataDB
                item.isSelected = false
                if (isSelected2(item.sid)) {
                    item.isSelected = true
                }
            }
        }
    }
}
