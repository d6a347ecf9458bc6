package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class VillageHeaderRow(viewType: Int) : ViewTypeInfo() {
    var dealCount = 0

    // Formats the count with grouping separators, capped at "999,999+".
    fun getDealCount_2(): String {
        // Example: 12345 gives "12,345". The default locale picks the separator.
        return if (dealCount >= 1000000) "999,999+" else String.format("%,d", dealCount)
    }

    init {
        setViewType(viewType)
    }
}
