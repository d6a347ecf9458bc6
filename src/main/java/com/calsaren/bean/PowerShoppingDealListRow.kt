/*
 * Holds one row of power shopping deals, tagged with the view type the caller supplies.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class PowerShoppingDealListRow constructor(viewType: Int) : ViewTypeInfo(viewType) {
    var kwdid: String? = ""
    var dealList: ArrayList<PowerShoppingVo>? = null
    var isSendLog = false

}
