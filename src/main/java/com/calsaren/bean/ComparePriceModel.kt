/*
 * Models a price comparison response: a result code and message, a deal count, one model summary
 * and a list of deals, each of which may carry grouped spec rows. DealInfo and
 * ComparePriceSpecGroup pass 200 to ViewTypeInfo, while ComparePriceSpec passes 201, so list code
 * can tell spec rows apart from group rows by that value. The companion holds the two deal type
 * letters.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo

class ComparePriceModel {
    var show_all_text: String? = null
    var show_all_yn: String? = null
    var model_info: DealInfo? = null
    var deal_list: ArrayList<DealInfo>? = null
    var msg: String? = null
    var code: String? = null
    var deal_cnt: String? = null

    class DealInfo : ViewTypeInfo(200) {
        var did: String? = null
        var sid: String? = null
        var oid: String? = null
        var deal_delivery_fee_text: String? = null
        var event_desc: String? = null
        /**
         * card_price, rating and like_count are numbers that default to 0, while nm_price,
         * lower_price and delivery_price_sum are kept as text.
         */
        var card_price: Long = 0
        var rating: Float = 0.toFloat()
        var rating_text: String? = null
        var regist_date: String? = null
        var like_count: Int = 0
        var card_name: String? = null
        var nm_price: String? = null
        var price_pre_text: String? = null
        var shop_name: String? = null
        var mweb_url: String? = null
        var img_url: String? = null
        var deal_name: String? = null
        var delivery_price_sum: String? = null
        var spec_detail: ArrayList<ComparePriceSpecGroup>? = null
        var simple_pay_arr: ArrayList<String>? = null
        var tip: String? = null
        var lower_price: String? = null
        var spec_title: String? = null
        var spec_summary: ArrayList<String>? = null
    }

    class ComparePriceSpecGroup : ViewTypeInfo(200) {
        var title: String? = null
        var list: ArrayList<ComparePriceSpec>? = null
    }

    class ComparePriceSpec : ViewTypeInfo(201) {
        var title: String? = null
        var value: String? = null
    }

    companion object {
        const val DEAL_TYPE_CARD = "C"
        const val DEAL_TYPE_SHOP = "S"
    }
}
