/*
 * A list row of the given view type with an integer error type that starts at 0.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class FilterLocationErrorRow(viewType: Int) : ViewTypeInfo(viewType) {
    var errorType: Int = 0
}
