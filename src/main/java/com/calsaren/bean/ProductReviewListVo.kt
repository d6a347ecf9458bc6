/*
 * Holds a review list response: code, message, review_count and the ReviewListData entries, each a
 * ViewTypeInfo subclass with review fields.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class ProductReviewListVo {
    var review_list: ArrayList<ReviewListData>? = null
    var code: String? = null
    var msg: String? = null
    var review_count: Int = 0

    class ReviewListData : ViewTypeInfo() {
        var review_id: String? = null
        var sid: String? = null
        var mall_name: String? = null
        var oid: String? = null
        var did: String? = null
        var name: String? = null
        var title: String? = null
        var url: String? = null
        var body: String? = null
        var reg_date: String? = null
        var star_point: Int = 0
        /**
         * A plain mutable flag that starts false, separate from the review data fields.
         */
        var isExpanded = false
    }
}
