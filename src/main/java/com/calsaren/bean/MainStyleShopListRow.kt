/*
 * Holds one style-shop ranking row for a view-type list. It exposes its Y/N flag strings as
 * booleans and resets isInit to false whenever a new shop list is assigned.
 */
package com.calsaren.bean

import android.text.TextUtils
import com.calsaren.base.ViewTypeInfo

class MainStyleShopListRow(viewType: Int) : ViewTypeInfo(viewType) {

    var gender: String? = null

    var swichYn: String? = null
    val isSwichYn: Boolean
        get() = !TextUtils.isEmpty(swichYn) && "Y" == swichYn

    var moreYn: String? = null
    val isMoreYn: Boolean
        get() = !TextUtils.isEmpty(moreYn) && "Y" == moreYn

    /**
     * Cleared by the shopList setter; nothing here sets it true.
     */
    var isInit = false

    var shopList: ArrayList<StyleShopRankingShopVo>? = null
        set(shopList) {
            isInit = false
            field = shopList
        }
}
