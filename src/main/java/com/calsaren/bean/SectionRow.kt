/*
 * Section header row holding item type, optional title and count, with a caller-chosen view type.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class SectionRow(viewType: Int, var itemType:String, var title:String?, var count:Int)
    : ViewTypeInfo() {
    init {
        setViewType(viewType)
    }
}
