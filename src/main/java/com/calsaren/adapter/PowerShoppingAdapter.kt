/*
 * Turns a held list of PowerShoppingVo entries into adapter items, numbering each by its list
 * position and tagging it with the one content view type that createItemViewHolder maps to
 * PowerShoppingHolder2. Callers set the list with setPowerShoppingList and then call
 * buildRankedItems, which clears existing items first. Binding passes straight through to the base
 * class.
 */
package com.calsaren.adapter

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calsaren.adapter.holder.PowerShoppingHolder2
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.PowerShoppingVo
import com.calsaren.bean.ProductDeal
import com.calsaren.util.ImageLoader2

class PowerShoppingAdapter(context: Context, imageLoader: ImageLoader2) : BaseDealAdapter(context, imageLoader) {
    /**
     * Stored by reference, so changes made to the passed list later show up in the next
     * buildRankedItems.
     */
    var powerShoppingList: ArrayList<PowerShoppingVo>? = null
        private set

    fun setPowerShoppingList(list: ArrayList<PowerShoppingVo>?) {
        powerShoppingList = list
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        bindItemViewHolder(holder, position)
    }

    override fun bindItemViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.bindItemViewHolder(holder, position)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        return when(viewType){
            VIEW_TYPE_CONTENT -> PowerShoppingHolder2(this, parent)
            else -> null
        } as BaseViewHolder<RecyclerItem>
    }

    /**
     * Ranks are 1-based and follow list order, so a three-element list gets ranks 1, 2 and 3. A
     * null or empty list leaves the adapter empty after clear().
     */
    fun buildRankedItems() {
        clear()

        powerShoppingList?.takeIf { it.size > 0 }?.apply {
            powerShoppingList?.forEachIndexed { index, powerShoppingVo ->
                powerShoppingVo.rank = index + 1
                powerShoppingVo.viewType = VIEW_TYPE_CONTENT
                addItem(powerShoppingVo)
            }
        }
    }

    override fun getExtraBundle(): Bundle? = null

    override fun getDealScid(deal: ProductDeal?): String {
        return ""
    }

    companion object {
        const val VIEW_TYPE_CONTENT = 1
    }
}
