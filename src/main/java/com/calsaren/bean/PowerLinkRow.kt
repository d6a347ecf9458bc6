/*
 * A list row fixed to view type 409 that holds PowerLinkVo items and two flags, both starting
 * false.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class PowerLinkRow : ViewTypeInfo() {

    var powerLinkList: List<PowerLinkVo>? = null

    var isInit = false
    var isSendLog = false

    init {
        viewType = 409
    }

}
