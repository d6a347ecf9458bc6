/*
 * A view-type row that holds a theme mid and name.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class SpecialThemeMoreRow : ViewTypeInfo {

    var mid: String? = null

    var mname: String? = null

    constructor(viewType: Int) : super(viewType) {}
}
