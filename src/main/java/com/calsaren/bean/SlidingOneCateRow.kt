/*
 * Single category row: a main category, a selected cid and two best-list flags, all unset at
 * first.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class SlidingOneCateRow(viewType: Int) : ViewTypeInfo(viewType) {
    var isFashionBest = false
    var isShoppingBest = false
    var mainCategoryDB: MainCategoryDB? = null
    var selectCid: String? = null
}
