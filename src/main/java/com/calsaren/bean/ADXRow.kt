/*
 * Marks a row holding a cid and keyword with view type 408.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class ADXRow(val cid: String, val keyword: String) : ViewTypeInfo() {
    init {
        viewType = 408
    }
}
