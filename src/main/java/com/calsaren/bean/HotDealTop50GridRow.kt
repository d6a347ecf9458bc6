/*
 * Collects deal items for one grid row with a given view type, creating the list on first add; it
 * repeats GridRow's logic without extending it.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo
import java.util.ArrayList

class HotDealTop50GridRow(viewType: Int) : ViewTypeInfo(viewType) {
    var dealList: ArrayList<ViewTypeInfo>? = null

    fun addDeal(item: ViewTypeInfo) {
        if (dealList == null) {
            dealList = ArrayList()
        }
        dealList!!.add(item)
    }

    fun getDeal(position: Int): ViewTypeInfo? {
        // Yields null when there is no list or the position is at or beyond its size.
        if (dealList == null || dealList!!.size <= position) return null
        return dealList!![position]
    }

    fun size(): Int {
        return dealList?.size ?: 0
    }
}
