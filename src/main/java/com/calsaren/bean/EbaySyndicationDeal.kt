/*
 * Holds one syndicated deal item as nullable fields. The prices and the shipping fee are Longs,
 * rank and sale rate are Ints, and the payment list and imp_t are kept as raw strings.
 */
package com.calsaren.bean

class EbaySyndicationDeal {
    var sid: String? = null
    var rank: Int? = null
    var item_no: String? = null
    var shop_name: String? = null
    var title: String? = null
    var imgS: String? = null
    var imgL: String? = null
    var landing: String? = null
    var sell_price: Long? = null
    var sale_price: Long? = null
    var shipping_fee: Long? = null
    var sale_rate: Int? = null
    var simple_pay_arr: String? = null
    var imp_t: String? = null
}
