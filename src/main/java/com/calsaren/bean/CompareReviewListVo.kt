/*
 * Holds a review list response: a code, a message, the reviews, and a count that arrives as text.
 * Each Review carries its shop, its star score and its link, plus a display flag.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class CompareReviewListVo {
    var code: String? = null

    var msg: String? = null

    var review_list: ArrayList<Review>? = null

    /**
     * This is kept as a String, so callers must parse it before doing arithmetic.
     */
    var review_count: String? = null

    class Review : ViewTypeInfo() {
        /**
         * 리뷰아이디
         */
        var review_id: String? = null

        /**
         * 제목
         */
        var title: String? = null

        /**
         * 내용
         */
        var body: String? = null

        /**
         * 판매몰 id
         */
        var sid: String? = null

        /**
         * 판매몰명
         */
        var name: String? = null

        /**
         * 등록일자
         */
        var reg_date: String? = null

        /**
         * 평점
         */
        var star_point: Int = 0

        /**
         * 링크 url
         */
        var url: String? = null

        var did: String? = null

        var oid: String? = null

        var mall_name: String? = null

        /**
         * Local display state that starts false (collapsed) until a caller sets it.
         */
        var isExpanded: Boolean = false
    }
}
