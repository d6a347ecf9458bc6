/*
 * Holds one review row for price comparison and passes 1 to the ViewTypeInfo constructor.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class ComparePriceReview : ViewTypeInfo(1) {
    var did: String? = null

    var buyer_id: String? = null

    var review_contents: String? = null     //리뷰 내용

    var review_rdate: String? = null        //리뷰 날짜

    /**
     * The score reads 0.0 until it is set.
     */
    var review_score: Float = 0.toFloat()

    var review_title: String? = null        //리뷰 타이틀

    var sid: String? = null

    var sname: String? = null
}
