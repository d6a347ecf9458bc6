/*
 * List row holding shop filter entries and an integer filter list, plus an initialization flag
 * starting false.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

import java.util.ArrayList

class SearchShopTapRow(viewType: Int) : ViewTypeInfo(viewType) {
    var isInit: Boolean = false
    var shopList: ArrayList<ShopFilterData>? = null
    var filterList:ArrayList<Int>? = null
}
