/*
 * Holds a response whose shop_detail carries a shop name, its deals and deal count.
 */
package com.calsaren.bean

class LikeShopDetailVo {
    /**
     * As an inner class, each ShopDetail needs an enclosing LikeShopDetailVo instance to be
     * constructed.
     */
    inner class ShopDetail {
        var shopName: String? = null
        var dealList: ArrayList<ProductDeal>? = null
        var deal_cnt = 0
    }

    var code: String? = null
    var msg: String? = null
    var shop_detail: ShopDetail? = null
}
