/*
 * Ranking response holding the status code and message, gender, ranked shops, a separate new-shop
 * entry and the swich_yn flag.
 */
package com.calsaren.bean

import java.util.ArrayList

class StyleShopRankingVo {
    var code: String? = null
    var gender: String? = null
    var msg: String? = null
    var new_shop_add: StyleShopRankingNewShopVo? = null
    var shop_list: ArrayList<StyleShopRankingShopVo>? = null
    var swich_yn: String? = null
}
