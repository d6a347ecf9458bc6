/*
 * Holds a product deal response: a result code and message wrapping one PDealInfo whose fields
 * mirror the response's field names. PDealInfo turns its raw values into display state: price
 * formatters are built lazily from price_type and the price fields, then cached in transient
 * fields, and flag getters turn string markers into booleans. Because the formatters are cached,
 * setDcPrice, setNmPrice and any price_type change must happen before the first formatter call.
 * After deserialization the transient caches start empty, so the formatters are rebuilt on first
 * use.
 */
package com.calsaren.bean

import com.calsaren.currency.CurrencyFormatter
import com.calsaren.currency.PriceFormatterFactory
import java.io.Serializable

class ProductDetailVo {
    var code: String? = null
    /**
     * Starts as an empty PDealInfo rather than null, so callers can read deal fields without a
     * null check.
     */
    var deal: PDealInfo = PDealInfo()
    var msg: String? = null

    override fun toString(): String {
        return "ProductDetailVo [code=" + code + ", deal=" + deal + ", msg=" + msg + "]"
    }

    class PDealInfo : Serializable {

        var did: String? = null
        var dealname: String? = null
        var bp: Int = 0
        var bp_viewyn: Int = 0
        var bp_view_msg: String? = null
        var dc_ratio: Int = 0
        var nm_price: Long = 0
        var dc_price: Long = 0
        var total_salecnt: Long = 0
        var special_cm_msg: String? = null
        var deal_c_useyn: Int = 0
        var cname: String? = null
        var dealer_name: String? = null
        var cdate_hhmiss: String? = null
        var sdate_hhmiss: String? = null
        var edate_hhmiss: String? = null
        var cpuse_edate_hhmiss: String? = null
        var cpuse_sdate_hhmiss: String? = null
        var o_img_path: String? = null
        var tn_img_file: String? = null
        var aname: String? = null
        var area_count: String? = null
        var interestyn: Int = 0
        var tel: String? = null
        var m_svcyn: Int = 0
        var cid: String? = null
        var dc_view_ratio: Int = 0
        var dc_view_msg: String? = null
        var deal_delivery_cg_cid: String? = null
        var deal_special_cm_cg_cid: String? = null
        var shoppingyn: String? = null
        var a2a_ballon_msg: String? = null
        var a2a_icon_url: String? = null
        var a2a_a_url: String? = null
        var a2a_i_url: String? = null
        var dealmemo: String? = null
        var a2a_pkg_name: String? = null
        var a2a_google_url: String? = null
        var a2a_tstore_url: String? = null
        var a2a_naver_url: String? = null
        var sdid: String? = null
        var soldoutyn: Int = 0
        var mweb_url: String? = null
        var mweb_url_install: String? = null
        /**
         * Defaults to true, unlike the other flags, which default to 0 or null.
         */
        var isAppInstalled = true
        var video_url: String? = null
        var coupon_price: String? = null
        var deal_delivery_freeyn: String? = null
        var deal_delivery_fee: String? = null
        var ars_tel: String? = null
        var cul_tel: String? = null
        var evt_txt: String? = null
        var extra: String? = null
        var bbyn: String? = null
        var biddNo: String? = null
        var seat_cnt: String? = null
        var departure_date: String? = null
        var airport_name: String? = null
        var poid: String? = null
        var oid: String? = null
        var sid: String? = null
        var onair_sdate_hhmiss: String? = null
        var onair_edate_hhmiss: String? = null
        var cou_web_url: String? = null
        var shop_name: String? = null
        /** 가격 정보 Text 필요시 사용한다. */
        var lowest_price_msg: String? = null
        /** 가격 정보 Text 필요시 사용한다. */
        var compare_price_count: Int = 0
        /** 가격 정보 Text Layout 사용여부 */
        var price_info_use_yn: Int = 0
        /** 캐시 text_layout 사용 여부 */
        var cash_save_text: String? = null
        /** 캐시 text_layout price text */
        var cash_save_price_text: String? = null
        var cash_save_colored_text: String? = null
        /** 캐시 text 형태 */
        var cash_save_type: String? = null
        /** 상세 상품 타입
         * 1 : 원화, 2 : 달러
         * **/
        var price_type = 1
        /**
         * Used only when price_type is 2; getPriceText then passes it as both string arguments and
         * ignores nm_price and dc_price.
         */
        var nm_dollar: String? = null

        /**
         * True only for exactly 2; any other value, including the default 1 or an unset 0, takes
         * the Float-based path in getPriceText.
         */
        val isDollar: Boolean
            get() = price_type == 2

        /**
         * Excluded from Java serialization, so a restored object rebuilds its formatter on first
         * use instead of carrying one over.
         */
        @Transient
        private var priceTextField: CurrencyFormatter? = null
        @Transient
        private var notOneTextPriceTextField: CurrencyFormatter? = null
        /**
         * Caches its own formatter in priceTextField, kept apart from getNotOneTextPriceText.
         * Later changes to price_type or the prices are not picked up.
         */
        fun getPriceText(): CurrencyFormatter? {
            if (priceTextField == null) {
                //달러일 경우와 원인 경우를 분리한다.
                if (price_type == 2) {
                    // A null nm_dollar becomes an empty string for both arguments.
                    priceTextField = PriceFormatterFactory.createFromStrings(price_type, nm_dollar ?: "", nm_dollar ?: "")
                } else {
                    // Converts the Long prices to Float before handing them to the factory.
                    priceTextField = PriceFormatterFactory.createFromFloats(price_type, nm_price.toFloat(), dc_price.toFloat())
                }
            }

            return priceTextField
        }

        /**
         * Builds from isDollar and dc_price written as a decimal string (12000 gives "12000");
         * even in dollar mode it uses dc_price, not nm_dollar.
         */
        fun getNotOneTextPriceText(): CurrencyFormatter {
            if (notOneTextPriceTextField == null) {
                // Built once on first call and cached apart from the getPriceText formatter.
                notOneTextPriceTextField = PriceFormatterFactory.createDcFormatterAlt(isDollar, dc_price.toString())
            }

            return notOneTextPriceTextField!!
        }

        /**
         * Widens the Int to Long; a call made after a formatter is cached does not change that
         * formatter's output.
         */
        fun setDcPrice(pdc_price: Int) {
            dc_price = pdc_price.toLong()
        }

        fun setNmPrice(pnm_price: Int) {
            nm_price = pnm_price.toLong()
        }

        val isDealDeliveryFree: Boolean
            get() {
                var result = false
                // True only when the raw value equals "1"; null, blank or padded input such as "
                // 1" gives false, because the comparison uses the untrimmed string.
                if (deal_delivery_freeyn != null) {
                    if (deal_delivery_freeyn!!.trim { it <= ' ' }.isNotEmpty()) {
                        result = "1" == deal_delivery_freeyn
                    }
                }
                return result
            }

        val isDutyfree: Boolean
            get() {
                var result = false
                // Same rule as isDealDeliveryFree but matching "Y" case-sensitively, so "y" or "N"
                // gives false.
                if (dutyfree_yn != null) {
                    if (dutyfree_yn!!.trim { it <= ' ' }.isNotEmpty()) {
                        result = "Y" == dutyfree_yn
                    }
                }
                return result
            }

        /**
         * Read only through isDutyfree in this class.
         */
        var dutyfree_yn: String? = null
        /**
         * Prints a subset of the fields; for example, price_type, nm_dollar, dutyfree_yn,
         * video_url and cash_save_colored_text never appear.
         */
        override fun toString(): String {
            return ("PDealInfo [did=" + did + ", dealname=" + dealname + ", bp=" + bp + ", bp_viewyn=" + bp_viewyn
                    + ", bp_view_msg=" + bp_view_msg + ", dc_ratio=" + dc_ratio + ", nm_price=" + nm_price
                    + ", dc_price=" + dc_price + ", total_salecnt=" + total_salecnt + ", special_cm_msg="
                    + special_cm_msg + ", deal_c_useyn=" + deal_c_useyn + ", cname=" + cname + ", dealer_name="
                    + dealer_name + ", cdate_hhmiss=" + cdate_hhmiss + ", sdate_hhmiss=" + sdate_hhmiss
                    + ", edate_hhmiss=" + edate_hhmiss + ", cpuse_edate_hhmiss=" + cpuse_edate_hhmiss
                    + ", cpuse_sdate_hhmiss=" + cpuse_sdate_hhmiss + ", o_img_path=" + o_img_path + ", tn_img_file="
                    + tn_img_file + ", aname=" + aname + ", area_count=" + area_count + ", interestyn=" + interestyn
                    + ", tel=" + tel + ", m_svcyn=" + m_svcyn + ", cid=" + cid + ", dc_view_ratio=" + dc_view_ratio
                    + ", dc_view_msg=" + dc_view_msg + ", deal_delivery_cg_cid=" + deal_delivery_cg_cid
                    + ", deal_special_cm_cg_cid=" + deal_special_cm_cg_cid + ", shoppingyn=" + shoppingyn
                    + ", a2a_ballon_msg=" + a2a_ballon_msg + ", a2a_icon_url=" + a2a_icon_url + ", a2a_a_url="
                    + a2a_a_url + ", a2a_i_url=" + a2a_i_url + ", dealmemo=" + dealmemo + ", a2a_pkg_name="
                    + a2a_pkg_name + ", a2a_google_url=" + a2a_google_url + ", a2a_tstore_url=" + a2a_tstore_url
                    + ", a2a_naver_url=" + a2a_naver_url + ", sdid=" + sdid + ", soldoutyn=" + soldoutyn
                    + ", mweb_url=" + mweb_url + ", mweb_url_install=" + mweb_url_install + ", isAppInstalled="
                    + isAppInstalled + ", coupon_price=" + coupon_price + ", deal_delivery_fee=" + deal_delivery_fee
                    + ", lowest_price_msg=" + lowest_price_msg + ", compare_price_count=" + compare_price_count
                    + ", price_info_use_yn=" + price_info_use_yn + ", cash_save_text=" + cash_save_text
                    + ", cash_save_price_text=" + cash_save_price_text + ", cash_save_type=" + cash_save_type + "]")
        }

        companion object {
            /**
             * Fixed serialization id, so previously serialized PDealInfo data still reads back
             * after compatible field changes.
             */
            private val serialVersionUID = -7069678868570944800L
        }
    }
}
