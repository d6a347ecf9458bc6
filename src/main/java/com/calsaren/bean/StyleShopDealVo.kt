/*
 * Holds a code, a message, a deal count and a nullable deal list.
 */
package com.calsaren.bean

class StyleShopDealVo {
    var code: String? = null
    var msg: String? = null
    var deal_cnt = 0
    var deal_list: ArrayList<ProductDeal>? = null
}
