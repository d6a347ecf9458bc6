/*
 * Response with a code, a message, and separate popular and discount ProductDeal lists.
 */
package com.calsaren.bean

class PopanddisDealListVo {
    var code: String? = null
    var msg: String? = null

    var popular_dealList: ArrayList<ProductDeal>? = null
    var discount_dealList: ArrayList<ProductDeal>? = null
}
