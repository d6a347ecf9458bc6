/*
 * Holds one deal as the backend sends it, mostly as strings, and turns those strings into booleans
 * and display text for list rows. Most flag checks test for "Y", but only isDollar, isFreeDelivery
 * and isSoldOut ignore case. Price text comes from PriceFormatterFactory, which picks dollar or
 * local formatting from is_dollar. Equality is keyed on deal ids rather than field contents. The
 * app-to-app members expose this deal's scheme and package through AppToAppItem.
 */
package com.calsaren.bean

import android.text.TextUtils
import com.calsaren.base.ViewTypeInfo
import com.calsaren.currency.CurrencyFormatter
import com.calsaren.currency.PriceFormatterFactory
import java.util.ArrayList
import kotlin.jvm.Transient

open class ProductDeal : ViewTypeInfo(), AppToAppItem {

    var apptoapp_button_color: String? = null
    var apptoapp_package: String? = null
    var apptoapp_scheme: String? = null
    var apptoapp_text: String? = null
    var apptoapp_text_color: String? = null
    var apptoapp_yn: String? = null
    var bbyn: String? = null
    var biddNo: String? = null
    var big_img_yn: String? = null
    var bp: String? = null
    var card_name: String? = null
    var card_price: String? = null
    var cash_save_colored_text: String? = null
    var cash_save_text: String? = null
    var change_rank: String? = null
    var change_type: String? = null
    var click_log_url: String? = null
    var dc_msg: String? = null
    var dc_price: String? = null
    var dc_ratio: String? = null
    var deal_c_useyn: String? = null
    var deal_name: String? = null
    var deal_text: String? = null
    var demo_color: String? = null
    var did: String? = null
    var distance_text: String? = null
    var eventDesc: String? = null
    var field_1: UserField? = null
    var field_2: ProductField? = null
    /** The product field that the backend sends as field_2. */
    val productField: ProductField?
        get() = field_2
    var free_delivery_yn: String? = null
    var hashtag: ArrayList<String>? = null //hashtag ArrayList
    var hot_yn: String? = null
    var img_url: String? = null
    var impression_log_url: String? = null
    var isBbDeal: Boolean = false
    var isHotClickDeal: Boolean = false
    var isOverseasDeal: Boolean = false
    var isSendEpLog: Boolean = false
    var is_dollar: String? = null
    var is_smartclick: String? = null
    var keyword_type: String? = null
    var like_count: Int = 0
    var like_yn: String? = null
    var mall_deal_id: String? = null
    var mall_grp_id: String? = null
    var mall_type: Int = 0
    var mweb_url: String? = null
    var oid: String? = null
    var point: String? = null
    var point_num: String? = null
    var popuplar_yn: String? = null

    // Formatted price with its unit, cached by getPriceText
    @Transient
    private var priceText: CurrencyFormatter? = null

    var shop_name: String? = null
    var sid: String? = null
    var sim_keyword: String? = null
    var simple_pay_arr: String? = null
    var sold_out_yn: String? = null
    var spec: ArrayList<String>? = null
    var specCount: Int = -1
    var hashtagCount: Int = -1
    var like_status: Int = 100

    /**
     * Both parts are joined with one space, and a null part renders as the word null; isCardPrice
     * reports whether both parts are non-empty.
     */
    val cardPrice: String
        get() = "$card_name $card_price"

    val changeRank: String
        get() {
            var vc = ""
            // Removes every hyphen, so "-3" becomes "3"; a null or empty change_rank yields "".
            if (!TextUtils.isEmpty(change_rank)) vc = Regex("-").replace(change_rank!!, "")
            return vc
        }

    /**
     * Builds a new alternative formatter on every call and never caches it; a null dc_price is
     * passed as "".
     */
    fun getNotOneTextPriceText(): CurrencyFormatter? {
        return PriceFormatterFactory.createDcFormatterAlt(isDollar(), dc_price ?: "")
    }

    /**
     * Built once from dc_price and isDollar on the first call; later changes to either field do
     * not alter the cached result.
     */
    fun getPriceText(): CurrencyFormatter? {
        if (null == priceText) {
            priceText = PriceFormatterFactory.createDcFormatter(isDollar(), dc_price ?: "")
        }
        return priceText
    }

    fun isBp(): Boolean {
        // Only null, empty or exactly "0" give false, so "00" counts as true.
        return !TextUtils.isEmpty(bp) && "0" != bp
    }

    fun isCardPrice(): Boolean {
        return !TextUtils.isEmpty(card_name) && !TextUtils.isEmpty(card_price)
    }

    /**
     * Requires an exact uppercase "Y"; "y" gives false, unlike isDollar.
     */
    fun isDealCUseyn(): Boolean {
        return "Y" == deal_c_useyn
    }

    fun isDollar(): Boolean {
        return if (!TextUtils.isEmpty(is_dollar)) "Y" == is_dollar!!.uppercase() else false
    }

    fun isEpClkSendLog(): Boolean {
        return "Y" == is_smartclick && !TextUtils.isEmpty(click_log_url)
    }

    fun isEpImpSendLog(): Boolean {
        // Unlike the click check, this turns false once isSendEpLog is true.
        return "Y" == is_smartclick && !TextUtils.isEmpty(impression_log_url) && !isSendEpLog
    }

    fun isFreeDelivery(): Boolean {
        return if (!TextUtils.isEmpty(free_delivery_yn)) "Y" == free_delivery_yn!!.uppercase() else false
    }

    fun isHotYn(): Boolean {
        return "Y" == hot_yn
    }

    fun isLikeCount(): Boolean {
        return like_count > 0
    }

    fun isLikeYn(): Boolean {
        return "Y" == like_yn
    }

    fun isPoint(): Boolean {
        // Only "0" and "0.0" count as zero, so "0.00" gives true.
        return !TextUtils.isEmpty(point) && "0" != point && "0.0" != point
    }

    fun isPointNum(): Boolean {
        return !TextUtils.isEmpty(point_num) && "0" != point_num
    }

    fun isPopuplarYn(): Boolean {
        return "Y" == popuplar_yn
    }

    fun isSoldOut(): Boolean {
        return if (!TextUtils.isEmpty(sold_out_yn)) "Y" == sold_out_yn!!.uppercase() else false
    }

    override fun equals(other: Any?): Boolean {
        if (other is ProductDeal) {
            val pd = other
            // A non-empty did decides on its own: two deals with did "A" are equal even when their
            // mall_deal_id values differ.
            if (!TextUtils.isEmpty(did)) return pd.did == did
            else return !TextUtils.isEmpty(mall_deal_id) && pd.mall_deal_id == mall_deal_id
        }
        // Objects that are not ProductDeal fall back to the inherited equality.
        return super.equals(other)
    }

    override val isAppToAppAvailable: Boolean
        get() = "Y" == apptoapp_yn && !TextUtils.isEmpty(apptoapp_scheme) && !TextUtils.isEmpty(apptoapp_package)

    override val appToAppScheme: String?
        get() = apptoapp_scheme

    override val appToAppPackage: String?
        get() = apptoapp_package
}
