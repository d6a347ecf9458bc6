/*
 * Response holding shop id lists and search tab shops, with defaults of 100 and "mezzo" for the
 * two popup fields.
 */
package com.calsaren.bean

class OverseasShopListVo {
    var code: String? = null
    var msg: String? = null

    var overseas_shipping_sids: ArrayList<String>? = null
    var search_tab_shops: ArrayList<SearchTabShopVo>? = null
    var coocha_start_popup_percent = 100
    var start_popup_sdk = "mezzo"
}
