package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

/**
 * The menu list is fixed at construction. Only position changes.
 */
class SearchTabRow(val searchMenuList: List<NewSearchMenu>) : ViewTypeInfo() {
    init {
        // view type of the search tab row
        setViewType(410)
    }

    var position: Int = 0
}
