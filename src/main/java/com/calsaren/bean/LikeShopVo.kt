/*
 * Holds a response's total deal count and its per-shop rows.
 */
package com.calsaren.bean

/**
 * 매장별로 좋아요주세요 목록
 */
class LikeShopVo {
    var code: String? = null
    var msg: String? = null

    var total_deal_cnt: Int = 0
    var list_by_shop: ArrayList<LikeShopRow>? = null
}
