/*
 * Holds a mall product list response: a code and message, a deal count, and a mutable list of
 * ProductInfo items. setDealList replaces the list with a copy, and addDealList appends further
 * items to it. dealList hands out that same backing list. Each ProductInfo builds its price
 * formatter on the first getPriceText call and caches it in a transient field.
 */
package com.calsaren.bean

import com.calsaren.currency.CurrencyFormatter
import com.calsaren.currency.PriceFormatterFactory
import java.io.Serializable

class ProductMallListVo {
    var product_list: MutableList<ProductInfo> = ArrayList()
    var deal_cnt: Int = 0
    var code: String? = null
    var msg: String? = null

    /**
     * Returns the backing list itself rather than a copy, so later appends show through it; it is
     * never actually null.
     */
    val dealList: List<ProductInfo>?
        get() = product_list

    /**
     * Copies into a fresh ArrayList so later edits to the caller's list do not leak in; a null
     * argument yields an empty list.
     */
    fun setDealList(product_list: List<ProductInfo>?) {
        this.product_list = if (product_list != null) ArrayList(product_list) else ArrayList()
    }

    fun addDealList(product_list: List<ProductInfo>?) {
        // A null argument leaves the current list unchanged.
        if (this.product_list != null && product_list != null) {
            this.product_list.addAll(product_list)
        }
    }

    class ProductInfo : Serializable {

        var price: Int = 0
        var dc_price: Int = 0
        /**
         * Cache for getPriceText. Transient, so Java serialization skips it; it is null after
         * deserialization and gets rebuilt on the next call.
         */
        @Transient
        private var priceText: CurrencyFormatter? = null
        var dc_ratio: Int = 0
        var sdate_hhmiss: String? = null
        var edate_hhmiss: String? = null
        var cdate_hhmiss: String? = null
        var special_msg: String? = null
        var mpid: String? = null
        var dealer_name: String? = null
        var pgurl: String? = null
        var pname: String? = null
        var igurl: String? = null
        var dlvcd: String? = null
        /**
         * The default of 1 sends getPriceText down the float branch.
         */
        var price_type: Int = 1
        var nm_dollar: String? = null
        var extra: String? = null

        var cid: String? = null
        var mall_special_cg_cid: String? = null
        var salecnt: Int = 0
        var cname: String? = null

        /** Product Price Text, 상품의 가격 Text를 포맷하기 위한 Property.
         */
        fun getPriceText(): CurrencyFormatter? {
            // Built only once, so later changes to price, dc_price, price_type or nm_dollar do not
            // alter the cached formatter.
            if (priceText == null) {
                // When price_type is 2, nm_dollar (or "" if null) is passed as both strings.
                // Otherwise, for example, price 12000 and dc_price 9900 become 12000.0f and
                // 9900.0f.
                priceText = if (price_type == 2) {
                    PriceFormatterFactory
                        .createFromStrings(price_type, nm_dollar ?: "", nm_dollar ?: "")
                } else {
                    PriceFormatterFactory
                        .createFromFloats(price_type, price.toFloat(), dc_price.toFloat())
                }
            }
            return priceText
        }

        companion object {
            private const val serialVersionUID = -3845767158234801501L
        }
    }


}
