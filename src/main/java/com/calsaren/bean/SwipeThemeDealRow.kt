/*
 * A list row with view type 1 that collects theme deal entries. addDeal creates the list on first
 * use, and size() gives 0 until then.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

import java.util.ArrayList

class SwipeThemeDealRow : ViewTypeInfo() {
    var dealList: ArrayList<BestCateDealListVo.ThemeDealInfo>? = null
    var code: String? = null
    var msg: String? = null

    init {
        viewType = 1
    }

    fun addDeal(item: BestCateDealListVo.ThemeDealInfo) {
        if (dealList == null)
            dealList = ArrayList()
        dealList?.add(item)
    }

    fun size(): Int {
        return dealList?.size ?: 0
    }

}
