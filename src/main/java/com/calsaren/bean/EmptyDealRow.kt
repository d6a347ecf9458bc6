/*
 * A placeholder row for a deal list with no deals. It is built either with an explicit view type
 * or with a title. addMinusMarginTop sets its flag and returns this, so the call can be chained
 * after construction.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class EmptyDealRow: ViewTypeInfo {
    constructor(viewType: Int) : super() {
        setViewType(viewType)
    }

    constructor(title: String?) : super() {
        // The title constructor always uses view type 16.
        setViewType(16)
        this.title = title
    }

    var isNetworkFailed = false
    var title: String? = null

    fun addMinusMarginTop(add: Boolean): EmptyDealRow {
        addEmptyDealMinusMarginTop = add
        return this
    }

    var addEmptyDealMinusMarginTop: Boolean = false
}
