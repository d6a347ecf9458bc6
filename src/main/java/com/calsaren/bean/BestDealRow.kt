/*
 * A row of view type 8 whose deal list is created on the first addDeal; getDeal and size treat a
 * missing list as empty.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class BestDealRow : ViewTypeInfo() {
    var code: String? = null
    var msg: String? = null
    var dealList: ArrayList<ViewTypeInfo>? = null

    init {
        viewType = 8
    }

    fun addDeal(item: ViewTypeInfo) {
        if (dealList == null) dealList = ArrayList()
        dealList!!.add(item)
    }

    /**
     * Returns null when the list is missing or when position is at or past its size.
     */
    fun getDeal(position: Int): ViewTypeInfo? {
        var item: ViewTypeInfo? = null
        if (dealList != null) {
            if (dealList!!.size > position) item = dealList!![position]
        }
        return item
    }

    fun size(): Int {
        return if (dealList != null) dealList!!.size else 0
    }
}
