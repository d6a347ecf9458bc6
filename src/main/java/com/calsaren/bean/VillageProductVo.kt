/*
 * Holds a response's VillageProductDeal list, deal count, code and message; deal_list may stay
 * null.
 */
package com.calsaren.bean

class VillageProductVo {
    var deal_list: ArrayList<VillageProductDeal>? = null

    var deal_cnt = 0

    var code: String? = null

    var msg: String? = null
}
