/*
 * A view row wrapping an optional ShoppingboxItem list; setData stores the list and marks the row
 * initialised, even when it is given null.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class ShoppingBoxBannerRow(viewType: Int) : ViewTypeInfo(viewType) {
    var isInit: Boolean = false
    var mShoppingBoxList: ArrayList<ShoppingboxItem>? = null

    val data: ArrayList<ShoppingboxItem>?
        get() = mShoppingBoxList

    val dataSize: Int
        get() = if (mShoppingBoxList != null) mShoppingBoxList!!.size else 0

    fun getItem(index: Int): ShoppingboxItem? {
        // dataSize is 0 for a null list, so every non-negative index returns null until data is
        // set.
        return if (index < dataSize) {
            mShoppingBoxList!![index]
        } else null
    }

    fun setData(shopping_box_list: ArrayList<ShoppingboxItem>?) {
        mShoppingBoxList = shopping_box_list
        isInit = true
    }
}
