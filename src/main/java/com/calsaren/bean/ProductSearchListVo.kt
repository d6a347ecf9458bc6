/*
 * Holds a product search response. Its list handling matches the mall list: setDealList copies,
 * addDealList appends, and dealList exposes the backing list. Each ProductBBInfo lazily caches a
 * price formatter, counts as equal to another item by mall_deal_id alone, and reports free
 * delivery from deal_delivery_freeyn.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo
import com.calsaren.currency.CurrencyFormatter
import com.calsaren.currency.PriceFormatterFactory

class ProductSearchListVo {
    var deal_list: MutableList<ProductBBInfo> = ArrayList()
    var deal_cnt: Int = 0
    var code: String? = null

    var msg: String? = null

    val dealList: List<ProductBBInfo>?
        get() = deal_list

    /**
     * Copies the argument into a new ArrayList; null gives an empty list.
     */
    fun setDealList(deal_list: List<ProductBBInfo>?) {
        this.deal_list = if (deal_list != null) ArrayList(deal_list) else ArrayList()
    }

    /**
     * Appends in place; a null argument is ignored.
     */
    fun addDealList(deal_list: List<ProductBBInfo>?) {
        if (this.deal_list != null && deal_list != null) {
            this.deal_list.addAll(deal_list)
        }
    }

    class ProductBBInfo : ViewTypeInfo() {
        var price: Int = 0
        var mall_grp_id: String? = null
        var merchant_count: Int = 0
        var sid: String? = null
        var cid: String? = null
        var mall_deal_id: String? = null
        var deal_name: String? = null
        var option_name: String? = null
        var img_url: String? = null
        var link_url: String? = null
        // mall info
        var shop_id: String? = null
        var shop_name: String? = null
        var dc_view_msg: String? = null
        var bp_view_msg: String? = null
        var coupon_price: String? = null
        var deal_delivery_fee: String? = null
        var list_rank: Int = 0
        var deal_delivery_freeyn: String? = null
        /**
         * Transient cache filled by getPriceText, null again after Java deserialization.
         */
        @Transient
        private var priceText: CurrencyFormatter? = null
        var price_type: Int = 1
        var nm_dollar: String? = null

        /** Product Price Text, 상품의 가격 Text를 포맷하기 위한 Property.
         */
        fun getPriceText(): CurrencyFormatter? {
            if (priceText == null) {

                // Price type 2 uses nm_dollar (or "") for both strings. Otherwise price is passed
                // twice, e.g. price 5000 gives 5000.0f and 5000.0f, since this bean has no
                // discount price.
                priceText = if (price_type == 2) {
                    PriceFormatterFactory
                        .createFromStrings(price_type, nm_dollar ?: "", nm_dollar ?: "")
                } else {
                    PriceFormatterFactory
                        .createFromFloats(price_type, price.toFloat(), price.toFloat())
                }

            }
            return priceText
        }

        /**
         * Two ProductBBInfo items with the same mall_deal_id are equal, including when both ids
         * are null.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is ProductBBInfo) {
                other.mall_deal_id == mall_deal_id
            } else {
                // Any other kind of object falls back to the superclass comparison.
                super.equals(other)
            }
        }


        /**
         * True only for exactly "1": "1" gives true, while "0", " 1 " and null give false, because
         * the equality test uses the untrimmed value.
         */
        val isDealDeliveryFree: Boolean
            get() = deal_delivery_freeyn?.trim { it <= ' ' }?.isNotEmpty() == true && deal_delivery_freeyn == "1"
    }


}
