/*
 * Fills the base recycler adapter with one type-100 row per shop. The shops come from
 * CommonDataManager's search shop category list when it has entries, and otherwise from its
 * shuffled shop list. While filling, the row whose shop id matches selectedShopId is marked and
 * its index is kept in selectedIndex. Each holder receives the listener value current when it is
 * created, so setListener should come before rows are laid out.
 */
package com.calsaren.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import com.calsaren.adapter.holder.ShopFilterHolder
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.RecyclerItem
import com.calsaren.bean.SearchShopItemRow
import com.calsaren.bean.ShopFilterData
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.SearchListener
import com.calsaren.util.CommonDataManager

class SearchShopAdapter(context: Context) : BaseRecyclerAdapter(context) {
    private var listener: SearchListener? = null
    var selectedShopId: String? = ""
    var selectedIndex: Int = 0
        private set

    fun setListener(listener: SearchListener?) {
        this.listener = listener
    }

    /**
     * Gives the same result as plain equality: two null ids count as the same shop, while a null
     * and a non-null id do not, e.g. (null, "7") returns false.
     */
    fun isSameShopId(id1: String?, id2: String?): Boolean {
        if (id1 != null) return id1 == id2
        else if (id2 != null) return id2 == id1
        else if (id1 == null && id2 == null) return true
        return false
    }

    @SuppressLint("NotifyDataSetChanged")
    fun loadShops() {
        // Existing rows are removed, but selectedIndex is not reset, so if no shop matches it
        // keeps its earlier value.
        clear()
        var cnt = 0
        val items = CommonDataManager.getInstance().getSearchShopCate()
        if (items != null && items.isNotEmpty()) {
            var row = SearchShopItemRow(100)
            for (data: ShopFilterData in items) {
                row.shopData = data
                row.isSelect = isSameShopId(data.sid, selectedShopId)
                addItem(row)
                // With shops a, b, c and selectedShopId b, selectedIndex ends at 1; if several
                // match, the last one wins.
                if (row.isSelect) selectedIndex = cnt
                row = SearchShopItemRow(100)
                cnt++
            }
        } else {
            val shopInfo = CommonDataManager.getInstance().getShuffledShops(context)
            // The setting is a comma-separated id list, and contains compares whole entries: with
            // "12,34", shop 12 matches but shop 1 does not.
            val highlights = GlobalSettings.getHighlightShopIds().split(",")
            if (shopInfo != null && shopInfo.isNotEmpty()) {
                var row = SearchShopItemRow(100)
                var cnt = 0
                for (data: ShopFilterData in shopInfo) {
                    // Every shop on this path is marked available.
                    data.isAvailable = true
                    row.shopData = data
                    if (highlights.contains(data.sid)) row.shopData!!.isHighlight = false //하이라이트 아이디는 highlight false 처리
                    row.isSelect = isSameShopId(data.sid, selectedShopId)
                    addItem(row)
                    if (row.isSelect) selectedIndex = cnt
                    row = SearchShopItemRow(100)
                    cnt++
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder<RecyclerItem>, position: Int) {
        super.onBindViewHolder(holder, position)
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecyclerItem> {
        // Only type 100 gets a holder, and every row from loadShops uses that type.
        val holder: ShopFilterHolder? = when (viewType) {
            100 -> ShopFilterHolder(this, parent, listener)
            else -> null
        }
        return holder as BaseViewHolder<RecyclerItem>
    }
}
