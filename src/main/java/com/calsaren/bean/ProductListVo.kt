/*
 * Holds one product list response: a list of deals plus optional mall logos, banners, recommended
 * deals and status text, with a nested type for each kind of row. The deal list is never null:
 * addDealList appends to it, setDealList replaces it with a copy or an empty list, and getDealList
 * returns the live list. DealInfo rows are equal when their did matches, and each builds a price
 * formatter from price_type and its price fields on first read, then caches it. The banner row
 * types extend ViewTypeInfo, while the logo row is a plain Serializable.
 */
package com.calsaren.bean

import android.text.TextUtils
import com.calsaren.base.ViewTypeInfo
import com.calsaren.currency.CurrencyFormatter
import com.calsaren.currency.PriceFormatterFactory
import java.io.Serializable

open class ProductListVo {
    /**
     * Starts as the list layout (1); the companion object also defines the grid layout (2).
     */
    var category_display_type = CATEGORY_DISPLAY_TYPE_LIST
    /**
     * Non-null and starts empty, so addDealList and getDealList work before any setDealList call.
     */
    var deal_list: ArrayList<DealInfo> = ArrayList()
    var mall_link_logo_list: ArrayList<MallLinkLogoData>? = null
    var mall_link_banner_list: ArrayList<MallLinkBannerData>? = null
    var personal_recommend_deal_list: ArrayList<DealInfo>? = null
    var listDate: ArrayList<String>? = null
    var code: String? = null
    var msg: String? = null
    var deal_cnt = 0
    var mall_link_text_yn: String? = null
    var mall_link_text: String? = null
    var terminate_message: String? = null
    var terminate_time: String? = null

    /**
     * Appends in place and keeps any entries already there; a null argument changes nothing.
     */
    fun addDealList(list: List<DealInfo>?) {
        if (deal_list != null && list != null) {
            deal_list.addAll(list)
        }
    }

    /**
     * Returns the backing list itself, so later addDealList or setDealList calls change what the
     * caller holds or make it stale.
     */
    fun getDealList(): List<DealInfo> {
        return deal_list
    }

    fun setDealList(list: List<DealInfo>?) {
        // Copies into a new ArrayList, so later changes to the caller's list do not reach this
        // one; null gives an empty list.
        deal_list = if (list != null) {
            ArrayList(list)
        } else {
            ArrayList()
        }
    }

    /**
     * One deal row; prices are whole numbers except nm_dollar, which holds the string form used
     * when price_type is 2.
     */
    open class DealInfo : ViewTypeInfo() {
        var did: String? = null
        var sid: String? = null
        var oid: String? = null
        var a2a_pkg_name: String? = null
        var onair_sdate_hhmiss: String? = null
        var onair_edate_hhmiss: String? = null
        var airport_name: String? = null
        var dealname: String? = null
        var evt_txt: String? = null
        var bp = 0L
        var bp_viewyn = 0
        var bp_view_msg: String? = null
        var dc_ratio = 0
        var nm_price = 0
        var dc_price = 0
        var special_cm_msg: String? = null
        /**
         * The getter turns a null or empty special_cm_msg into "", so readers always get a
         * non-null string; the setter writes straight to special_cm_msg.
         */
        var specialCmMsg: String?
            get() = if (!TextUtils.isEmpty(special_cm_msg)) special_cm_msg else ""
            set(special_cm_msg) {
                this.special_cm_msg = special_cm_msg
            }
        var deal_c_useyn = 0
        var cname: String? = null
        var dealer_name: String? = null
        var cdate_hhmiss: String? = null
        var sdate_hhmiss: String? = null
        var edate_hhmiss: String? = null
        var o_img_path: String? = null
        var aname: String? = null
        var area_count = 0
        var cid: String? = null
        var dc_view_ratio = 0
        var dc_view_msg: String? = null
        var tn_img_file: String? = null
        var interestyn: String? = null
        var extra: String? = null
        var soldoutyn = 0
        var total_salecnt: Long = 0
        var langitude = 0.0
        var longitude = 0.0
        var deal_delivery_cg_cid: String? = null
        var deal_delivery_freeyn: String? = null
        var deal_special_cm_cg_cid: String? = null
        var method: String? = null
        var isSelected = false
        var clicklog_redirect_link: String? = null
        var shoppingyn: String? = null
        var value = 0
        var nm_dollar: String? = null
        var video_url: String? = null
        var mweb_url: String? = null
        var price_type = 1
        var price_info_use_yn = 0
        var compare_price_did = 0L
        var rank_status: String? = null
        var compare_price_count = 0
        var coupon_price: String? = null
        var deal_delivery_fee: String? = null
        var lowest_price_msg: String? = null
        var seat_cnt: String? = null
        var distance = 0
        var biddNo: String? = null
        var big4yn = 0
        var rank = 0
        var up_rank = 0
        var score: Long = 0
        var list_rank = 0
        var departure_date: String? = null
        var shop_name: String? = null
        val isDealDeliveryFree: Boolean
            get() {
                // True only when the raw value is exactly "1". For example, "1" gives true, while
                // " 1" gives false because the equality test uses the untrimmed value, and null
                // gives false.
                var isFree = false
                if (deal_delivery_freeyn != null) {
                    isFree = deal_delivery_freeyn!!.trim { it <= ' ' }.length > 0 && deal_delivery_freeyn == "1"
                }
                return isFree
            }

        /**
         * The backing field is JVM transient, so serializers that honour that modifier skip it and
         * the getter rebuilds it on demand.
         */
        @Transient
        private var _priceText: CurrencyFormatter? = null

        // Built once and cached; price type 2 formats the dollar strings, the others the numeric prices
        val priceText: CurrencyFormatter?
            get() {
                // The cache is never cleared, so changing price_type, nm_price, dc_price or
                // nm_dollar after the first read does not change the returned formatter.
                if (_priceText == null) {
                    _priceText = if(price_type == 2){
                        // The same nm_dollar string goes in both price slots, and null becomes "".
                        PriceFormatterFactory.createFromStrings(price_type, nm_dollar ?:"", nm_dollar ?:"")
                    } else {
                        // The Int prices widen to Float; for example, nm_price 15000 and dc_price
                        // 12000 become 15000f and 12000f.
                        PriceFormatterFactory.createFromFloats(price_type, nm_price.toFloat(), dc_price.toFloat())
                    }
                }
                return _priceText
            }

        /**
         * Only did is compared, so two rows with the same did, or both with a null did, are equal
         * whatever their other fields hold; any other type falls through to the superclass.
         */
        override fun equals(any: Any?): Boolean {
            return if (any is DealInfo) {
                did == any.did
            } else super.equals(any)
        }

        /**
         * Matches equals: rows with equal did hash alike, and a null did hashes to 0.
         */
        override fun hashCode(): Int {
            return did?.hashCode() ?: 0
        }

        /**
         * Lists many fields, but not all; for example, oid, video_url and mweb_url are left out.
         */
        override fun toString(): String {
            return ("DealCompareInfo [did=" + did + ", sid=" + sid + ", dealname="
                    + dealname + ", evt_txt =" + evt_txt + ", bp=" + bp
                    + ", bp_viewyn=" + bp_viewyn + ", bp_view_msg=" + bp_view_msg
                    + ", dc_ratio=" + dc_ratio + ", nm_price=" + nm_price
                    + ", dc_price=" + dc_price + ", total_salecnt=" + total_salecnt
                    + ", langitude=" + langitude + ", longitude=" + longitude
                    + ", special_cm_msg=" + special_cm_msg + ", deal_c_useyn="
                    + deal_c_useyn + ", cname=" + cname + ", dealer_name="
                    + dealer_name + ", cdate_hhmiss=" + cdate_hhmiss
                    + ", sdate_hhmiss=" + sdate_hhmiss + ", edate_hhmiss="
                    + edate_hhmiss + ", o_img_path=" + o_img_path + ", aname="
                    + aname + ", area_count=" + area_count + ", cid=" + cid
                    + ", dc_view_ratio=" + dc_view_ratio + ", dc_view_msg="
                    + dc_view_msg + ", tn_img_file=" + tn_img_file + ", interestyn="
                    + interestyn + ", deal_delivery_cg_cid=" + deal_delivery_cg_cid
                    + ", deal_special_cm_cg_cid=" + deal_special_cm_cg_cid
                    + ", shoppingyn=" + shoppingyn + ", value=" + value
                    + ", distance=" + distance + ", soldoutyn="
                    + soldoutyn + ", isSelected=" + isSelected + ", rank=" + rank
                    + ", up_rank=" + up_rank + ", score=" + score + ", method="
                    + method + ", clicklog_redirect_link=" + clicklog_redirect_link + ", rank_status=" + rank_status
                    + ", shop_name=" + shop_name + ", compare_price_count=" + compare_price_count
                    + ", coupon_price=" + coupon_price + ", compare_price_did=" + compare_price_did
                    + ", deal_delivery_fee=" + deal_delivery_fee
                    + ", lowest_price_msg=" + lowest_price_msg + ", price_info_use_yn=" + price_info_use_yn + "]")
        }

        companion object {
            /**
             * A fixed version number for Java serialization of the outer class.
             */
            private const val serialVersionUID = -3845767158234801501L
        }
    }

    /**
     * One entry of mall_link_logo_list; it is Serializable directly rather than through
     * ViewTypeInfo.
     */
    class MallLinkLogoData : Serializable{
        var mlid = 0
        var sid: String? = null
        var shop_name: String? = null
        var img_path: String? = null
        var img_name: String? = null
        var link_url: String? = null
        var deep_link_url: String? = null
        var memo: String? = null
    }

    /**
     * One entry of mall_link_banner_list; unlike DealInfo, it keeps dc_ratio and dc_price as
     * strings.
     */
    class MallLinkBannerData : ViewTypeInfo() {
        var mbid = 0
        var did: String? = null
        var sid: String? = null
        var shop_name: String? = null
        var img_path: String? = null
        var img_name: String? = null
        var dc_ratio: String? = null
        var dc_price: String? = null
        var deal_name: String? = null
        var btn_msg: String? = null
        var link_url: String? = null
        var deep_link_url: String? = null
        var deal_link_url: String? = null
        var linktype_cg_cid: String? = null
        var video_url: String? = null
        var event_yn: String? = null
    }

    /**
     * A keyword banner row with image and link fields but no price or deal name.
     */
    class KeywordBannerData : ViewTypeInfo() {
        var kbid = 0
        var did: String? = null
        var sid: String? = null
        var shop_name: String? = null
        var img_path: String? = null
        var img_name: String? = null
        var link_url: String? = null
        var deep_link_url: String? = null
        var linktype_cg_cid: String? = null
    }

    /**
     * Has nearly the same fields as MallLinkBannerData, but without link_url or event_yn.
     */
    class YouTubeBannerData : ViewTypeInfo() {
        var mbid = 0
        var did: String? = null
        var sid: String? = null
        var shop_name: String? = null
        var img_path: String? = null
        var img_name: String? = null
        var dc_ratio: String? = null
        var dc_price: String? = null
        var deal_name: String? = null
        var deep_link_url: String? = null
        var deal_link_url: String? = null
        var linktype_cg_cid: String? = null
        var video_url: String? = null
        var btn_msg: String? = null
    }

    /**
     * A slide banner row holding its banner type, image paths, campaign id and start flag as
     * strings.
     */
    class SlideBannerData : ViewTypeInfo() {
        var ccslide_banner_type: String? = null
        var banner_img_path: String? = null
        var banner_img_path_nouse: String? = null
        var ref_camp_id: String? = null
        var slide_start_yn: String? = null
    }

    companion object {
        /**
         * Values for category_display_type.
         */
        const val CATEGORY_DISPLAY_TYPE_LIST = 1
        const val CATEGORY_DISPLAY_TYPE_GRID = 2
    }
}
