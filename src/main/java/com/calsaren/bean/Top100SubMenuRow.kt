/*
 * Row that holds a list of sub-menu entries with selection and scroll flags, and takes its view
 * type at construction. The list property's accessors flip isInit, so reading and writing the list
 * change that flag.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class Top100SubMenuRow(viewType: Int) : ViewTypeInfo() {
    var subMenuDataList: List<Top100SubMenuData>? = null
        get() {
            // Every read, including those from listSize and toString, sets isInit to true.
            isInit = true
            return field
        }
        set(subMenuDataList) {
            // Assigning a new list, even the same one or null, resets isInit to false.
            isInit = false
            field = subMenuDataList
        }
    var selectPosition: Int = 0
    var moveToPosition: Boolean = false
    var isInit = true
    var selectedTab: Int = 0
    var smoothScrollToFirst: Boolean = false

    /**
     * The superclass is built with no arguments, so viewType is assigned here.
     */
    init {
        this.viewType = viewType
    }

    val listSize: Int
        get() {
            // A null list counts as size 0.
            val arrLen = if (subMenuDataList != null) subMenuDataList!!.size else 0
            return arrLen
        }

    /**
     * subMenuDataList is read before isInit, so the printed isInit is always true.
     */
    override fun toString(): String {
        return "Top100SubMenuRow{" +
                "subMenuDataList=" + subMenuDataList +
                ", selectPosition=" + selectPosition +
                ", moveToPosition=" + moveToPosition +
                ", isInit=" + isInit +
                ", selectedTab=" + selectedTab +
                '}'.toString()
    }
}
