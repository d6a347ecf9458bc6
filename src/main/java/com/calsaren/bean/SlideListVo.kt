/*
 * Generic row holding a list that starts empty, never null, with an optional view type.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class SlideListVo<T> : ViewTypeInfo {
    var list: ArrayList<T> = ArrayList()

    constructor() {}

    constructor(viewType: Int) : super(viewType) {}
}
