/*
 * A row holding a theme's mid and mname under a view type chosen by the caller.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class SwipeThemeMoreViewRow(viewType: Int) : ViewTypeInfo(viewType) {
    var mid: String? = null
    var mname: String? = null
}
