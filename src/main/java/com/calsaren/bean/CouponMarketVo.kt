/*
 * Plain holder for one coupon-market entry where every field except hasImg is a nullable string,
 * so prices and dates stay unparsed text. hasImg defaults to false regardless of filePath or
 * fileName.
 */
package com.calsaren.bean

class CouponMarketVo {
    var cmNumber: String? = null
    var cmTitle: String? = null
    var cmHprice: String? = null
    var cmDprice: String? = null
    var cmDesc: String? = null
    var cmDealUrl: String? = null
    var cmCdate: String? = null
    var cmRdate: String? = null
    var cmDdate: String? = null
    var cmSaleyn: String? = null
    var cmTimeLimit: String? = null

    var bcmTell: String? = null
    var bcmEmail: String? = null
    var hasImg: Boolean = false
    var filePath: String? = null
    var fileName: String? = null
}
