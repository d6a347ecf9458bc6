/*
 * A grid row with a fixed view type that collects deal items in insertion order, creating the list
 * on the first add.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo
import java.util.ArrayList

open class GridRow(viewType: Int) : ViewTypeInfo(viewType) {
    var dealList: ArrayList<ViewTypeInfo>? = null

    fun addDeal(item: ViewTypeInfo) {
        if (dealList == null) {
            dealList = ArrayList()
        }
        dealList!!.add(item)
    }

    fun getDeal(position: Int): ViewTypeInfo? {
        // Returns null when no list exists or the position is past the end, e.g. position 2 with
        // two deals.
        if (dealList == null || dealList!!.size <= position) return null
        return dealList!![position]
    }

    fun size(): Int {
        // Reports zero before the first addDeal.
        return dealList?.size ?: 0
    }
}
