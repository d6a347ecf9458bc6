/*
 * A list divider row whose view type is set at construction. Its padding defaults to 8.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class DividerRow(viewType: Int): ViewTypeInfo() {
    init {
        setViewType(viewType)
    }
    var padding = 8f
}
