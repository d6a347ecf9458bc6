/*
 * List row pairing shop filter data with a selection flag, false by default.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class SearchShopItemRow(viewType: Int) : ViewTypeInfo(viewType) {
    var shopData: ShopFilterData? = null
    var isSelect: Boolean = false
}
