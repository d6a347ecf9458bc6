/*
 * A list row carrying a display type, an integer filter list and a total count.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo
import java.util.ArrayList

class FilterRow : ViewTypeInfo {
    var displayType = 0
    var filterList: ArrayList<Int>? = null
    var totalCount = 0

    /**
     * Sets the view type through the setter after the base constructor runs.
     */
    constructor(viewType: Int) {
        super.setViewType(viewType)
    }

    constructor(): super()
}
