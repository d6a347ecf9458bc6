/*
 * An API response with a review summary and its rows; CooChaApiVo supplies the code checks.
 */
package com.calsaren.bean

class CompareReviewInfoVo : CooChaApiVo() {
    var review_info: ComparePriceReviewInfo? = null

    var review_list: ArrayList<ComparePriceReview>? = null
}
