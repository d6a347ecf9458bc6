/*
 * A rating and vote-count row that passes 0 to ViewTypeInfo.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class ComparePriceShopReviewInfoRow : ViewTypeInfo(0) {
    var rating: Float = 0.toFloat()
    var vote: Int = 0
}
