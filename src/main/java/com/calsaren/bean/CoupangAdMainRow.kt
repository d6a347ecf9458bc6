/*
 * Row with a view type, a log-sent flag, an id string and an optional CoupangAdRow list.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

import java.util.ArrayList

class CoupangAdMainRow(viewType: Int) : ViewTypeInfo(viewType) {
    var isSendLog: Boolean = false

    var kwdid: String? = ""

    var dealList: ArrayList<CoupangAdRow>? = null
}
