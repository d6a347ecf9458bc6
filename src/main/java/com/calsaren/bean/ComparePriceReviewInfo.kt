/*
 * Review count and average score for a did, both zero until set.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class ComparePriceReviewInfo : ViewTypeInfo() {
    var did: String? = null
    var review_cnt: Int = 0
    var review_score_avg: Float = 0.toFloat()

}
