/*
 * List row whose view type is fixed at construction and that carries a position and a selected
 * cid.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

// 베스트 카테고리
class BestCateRow(viewType: Int) : ViewTypeInfo() {
    var position = 0
    var selectCid: String? = null

    init {
        this.viewType = viewType
    }
}
