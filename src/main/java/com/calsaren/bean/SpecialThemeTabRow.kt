/*
 * A view-type row holding theme tabs, a selected cid, a move position and a bottom padding flag.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class SpecialThemeTabRow : ViewTypeInfo {

    var isBottomPadding = false

    var selectCid: String? = null

    var movePosition = 0
    var swipeThemeTabList: ArrayList<SwipeThemeDealListVo.SwipeThemeTab>? = null
        set(swipeThemeTabList) {
            // Any assignment, even null, marks the row initialised.
            isInit = true
            field = swipeThemeTabList
        }

    var isInit = false

    constructor(viewType: Int) : super(viewType) {}
}
