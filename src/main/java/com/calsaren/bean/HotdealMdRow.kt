/*
 * A list row holding arbitrary item data, a visible position, a search keyword and a log-sent
 * flag.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class HotdealMdRow(viewType: Int) : ViewTypeInfo() {
    var firstVisible = 0
    var itemData: Any? = null
    var isSendLog = false
    var searchKeyword: String? = null
    init {
        super.setViewType(viewType)
    }
}
