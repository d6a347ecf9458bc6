/*
 * Row model of power shopping items whose init block always fixes its view type at 411.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class PowerShoppingRow : ViewTypeInfo() { //  power shopping

    var isInit = false
    var powerShoppingList: ArrayList<PowerShoppingVo>? = null
    var isSendLog = false

    init {
        viewType = 411
    }
}
