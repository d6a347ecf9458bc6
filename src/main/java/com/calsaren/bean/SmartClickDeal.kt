/*
 * Deal row with tracker URLs, shop and title data and integer prices. Two formatters are built
 * lazily from sale_price and sell_price through PriceFormatterFactory and cached on the instance.
 * Set the prices before the first read, because a cached formatter is not rebuilt when a price
 * changes.
 */
package com.calsaren.bean

import com.calsaren.base.ViewTypeInfo
import com.calsaren.currency.CurrencyFormatter
import com.calsaren.currency.PriceFormatterFactory

class SmartClickDeal : ViewTypeInfo() {
    var imp_t: String? = null // Deal Impression Tracker url
    var clk_t: String? = null // Deal Click Tracker url
    var sdid: String? = null
    var sid: String? = null // Shop Id
    var imgS: String? = null
    var imgL: String? = null
    var title: String? = null
    var shop_name: String? = null
    var sell_price = 0 // 판매가
    var sale_price = 0 // 혜택가
    var shipping_fee = 0
    var shipping_fee_txt: String? = null
    var sale_rate = 0
    var sale_rate_txt: String? = null
    var landing: String? = null
    var rank = 0
    var isSendEpLog = false
    /**
     * Marks the backing field transient, so serializers that honour it skip the caches, and the
     * caches are rebuilt on first access.
     */
    @Transient
    private var dcPriceTextCache: CurrencyFormatter? = null
    @Transient
    private var priceTextCache: CurrencyFormatter? = null
    fun getDcPriceText(): CurrencyFormatter? {
        if (dcPriceTextCache == null) {
            // The int becomes a string, e.g. sale_price 12000 gives "12000".
            dcPriceTextCache = PriceFormatterFactory.createDcFormatter(false, "" + sale_price)
        }
        return dcPriceTextCache
    }

    val priceText: CurrencyFormatter?
        get() {
            if (priceTextCache == null) {
                priceTextCache = PriceFormatterFactory.createDcFormatter(false, "" + sell_price)
            }
            return priceTextCache
        }

}
