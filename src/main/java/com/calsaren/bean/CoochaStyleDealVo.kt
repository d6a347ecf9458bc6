/*
 * Holds a deal-list response: a status code and message, a count, a mutable list of DealInfo
 * records and optional date strings. The list is never null. It starts empty, setDealList replaces
 * it with a fresh copy (or an empty list for null), and addDealList appends to whatever is
 * current, so a set followed by adds accumulates entries. Each DealInfo is a Serializable record
 * compared by its did value. It lazily builds a CurrencyFormatter from its price fields through
 * PriceFormatterFactory and caches it in a transient field.
 */
package com.calsaren.bean

import com.calsaren.currency.CurrencyFormatter
import com.calsaren.currency.PriceFormatterFactory

import java.io.Serializable

class CoochaStyleDealVo {
    var code: String? = null
    var msg: String? = null
    var terminate_time: String? = null
    var terminate_message: String? = null
    /**
     * A plain field: neither setDealList nor addDealList updates it, so it can differ from
     * deal_list.size.
     */
    var deal_cnt: Int = 0
    var deal_list: MutableList<DealInfo> = ArrayList()
    var listDate : ArrayList<String>? = null

    fun getDealList(): MutableList<DealInfo> {
        return deal_list
    }

    fun setDealList(list: List<DealInfo>?) {
        // Copying keeps later edits to the caller's list out of deal_list, and a null argument
        // gives an empty list rather than null.
        deal_list = if (list != null) ArrayList(list) else ArrayList()
    }

    fun addDealList(list: List<DealInfo>) {
        // Appends without a duplicate check, so entries with the same did can appear more than
        // once.
        deal_list.addAll(list)
    }

    class DealInfo : Serializable {
        var rank_status: String? = null
        var rank: Int = 0
        var up_rank: Int = 0
        var did: String? = null
        var sid: String? = null
        var sdate_hhmiss: String? = null
        var cdate_hhmiss: String? = null

        var dealname: String? = null
        var evt_txt: String? = null

        var nm_price: Int = 0
        var dc_price: Int = 0
        var dc_ratio: Int = 0

        var cname: String? = null
        var dealer_name: String? = null
        var edate_hhmiss: String? = null
        var o_img_path: String? = null
        var interestyn: String? = null
        var soldoutyn: Int = 0
        var coupon_price: String? = null
        var total_salecnt: Long = 0
        var langitude: Double = 0.toDouble()
        var longitude: Double = 0.toDouble()


        var clicklog_link: String? = null
        var dc_view_msg: String? = null
        var clicklog_redirect_link: String? = null
        var aname: String? = null
        var area_count: Int = 0

        var value: Int = 0
        var score: Long = 0

        var compare_price_count: Int = 0
        var compare_price_did: Long = 0
        var lowest_price_msg: String? = null

        /**
         * Skipped by Java serialization; after a DealInfo is deserialized this is null and
         * getPriceText rebuilds it.
         */
        @Transient
        private var priceText: CurrencyFormatter? = null

        /**
         * Defaults to 1; only the value 2 sends getPriceText down the nm_dollar string path, and
         * every other value uses the integer prices.
         */
        var price_type = 1
        var shoppingyn: String? = null

        var isSelected: Boolean = false

        // Builds the price text once and caches it; price type 2 is formatted from the dollar string
        fun getPriceText(): CurrencyFormatter? {
            // Built on the first call only, so changes to price_type, nm_price, dc_price or
            // nm_dollar made afterwards do not reach the returned instance.
            if (priceText == null) {
                priceText = if (price_type == 2) {
                    // A null nm_dollar becomes an empty string, and the same string is passed as
                    // both string arguments.
                    PriceFormatterFactory
                            .createFromStrings(price_type,
                                    nm_dollar.orEmpty(), nm_dollar.orEmpty())
                } else {
                    // Integer prices are widened to Float, e.g. nm_price 12000 and dc_price 9900
                    // are passed as 12000.0f and 9900.0f.
                    PriceFormatterFactory
                            .createFromFloats(price_type, nm_price.toFloat(), dc_price.toFloat())
                }
            }
            return priceText
        }

        var bp_viewyn: Int = 0
        var bp: Long = 0
        var distance: Int = 0
        var mweb_url: String? = null
        var oid: String? = null
        var method: String? = null
        var a2a_pkg_name: String? = null

        var dc_view_ratio: Int = 0
        var big4yn: Int = 0
        var deal_special_cm_cg_cid: String? = null
        var deal_c_useyn: Int = 0
        var extra: String? = null
        var onair_sdate_hhmiss: String? = null
        var nm_dollar: String? = null
        var tn_img_file: String? = null
        var seat_cnt: String? = null
        var deal_delivery_cg_cid: String? = null
        var cid: String? = null
        var departure_date: String? = null
        var airport_name: String? = null
        var deal_delivery_fee: String? = null
        var special_cm_msg: String? = null

        var onair_edate_hhmiss: String? = null
        var video_url: String? = null
        var shop_name: String? = null


        var bp_view_msg: String? = null

        override fun equals(obj: Any?): Boolean {
            // Two DealInfo objects with the same did are equal, including two whose did is null; a
            // non-DealInfo argument falls back to identity comparison.
            return if (obj is DealInfo) did == obj.did else super.equals(obj)
        }

        override fun toString(): String {
            return "DealCompareInfo [did=" + did + ", sid=" + sid + ", dealname=" + dealname + ", evt_txt =" + evt_txt + ", bp=" + bp + ", bp_viewyn=" + bp_viewyn + ", bp_view_msg=" + bp_view_msg + ", dc_ratio=" + dc_ratio + ", nm_price=" + nm_price + ", dc_price=" + dc_price + ", total_salecnt=" + total_salecnt + ", langitude=" + langitude + ", longitude=" + longitude + ", special_cm_msg=" + special_cm_msg + ", deal_c_useyn=" + deal_c_useyn +
                    ", cname=" + cname + ", dealer_name=" + dealer_name + ", cdate_hhmiss=" + cdate_hhmiss + ", sdate_hhmiss=" + sdate_hhmiss + ", edate_hhmiss=" + edate_hhmiss + ", o_img_path=" + o_img_path + ", aname=" + aname + ", area_count=" + area_count + ", cid=" + cid +
                    ", dc_view_ratio=" + dc_view_ratio + ", dc_view_msg=" + dc_view_msg + ", tn_img_file=" + tn_img_file + ", interestyn=" + interestyn + ", deal_delivery_cg_cid=" + deal_delivery_cg_cid + ", deal_special_cm_cg_cid=" + deal_special_cm_cg_cid + ", shoppingyn=" + shoppingyn +
                    ", value=" + value + ", distance=" + distance + ", soldoutyn=" + soldoutyn + ", isSelected=" + isSelected + ", rank=" + rank + ", up_rank=" + up_rank + ", score=" + score + ", method=" + method + ", clicklog_link=" + clicklog_link + ", clicklog_redirect_link=" + clicklog_redirect_link +
                    ", rank_status=" + rank_status + ", shop_name=" + shop_name + ", compare_price_count=" + compare_price_count + ", coupon_price=" + coupon_price + ", compare_price_did=" + compare_price_did + ", deal_delivery_fee=" + deal_delivery_fee + ", lowest_price_msg=" + lowest_price_msg + "]"
        }

        companion object {

            /**
             * Fixed id so serialized DealInfo objects can be read back while this value stays the
             * same.
             */
            private const val serialVersionUID = -3845767158234801501L
        }
    }
}
