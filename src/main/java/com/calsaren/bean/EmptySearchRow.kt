/*
 * An empty-search row that carries the searched keyword and a full-screen flag. Its view type is
 * set at construction.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class EmptySearchRow(viewType: Int): ViewTypeInfo() {
    init {
        setViewType(viewType)
    }

    var keyword: String? = null
    var isFullScreen = false
}
