/*
 * A list row of the given view type that carries one text resource id and one icon resource id.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class EmptySuggestionHeaderRow(viewType: Int, textRes: Int, iconRes: Int) : ViewTypeInfo() {
    var mRes: Int = 0

    var mIconRes: Int = 0

    init {
        this.viewType = viewType
        mRes = textRes
        mIconRes = iconRes
    }
}
