/*
 * Builds currency formatters and fills their cached entries. Flag 1 gives WonCurrency, flag 2
 * gives DollarCurrency, and any other flag falls back to WonCurrency.
 */
package com.calsaren.currency

object PriceFormatterFactory {

    fun createFormatter(flag: Int): CurrencyFormatter {
        when (flag) {
            1 -> return WonCurrency()
            2 -> return DollarCurrency()
            else -> return WonCurrency()
        }
    }

    fun createFromFloats(flag: Int, price: Float, dcPrice: Float): CurrencyFormatter {
        val result = createFormatter(flag)
        // The "price" and "dc-price" keys must match the ones PriceFormatter reads, because
        // getFormatter looks up "dc-price".
        result.updateAmount(price, "price")
        result.updateAmount(dcPrice, "dc-price")
        return result
    }

    fun createFromStrings(flag: Int, price: String, dcPrice: String): CurrencyFormatter {
        val result = createFormatter(flag)
        result.setCurrency(price, "price")
        result.setCurrency(dcPrice, "dc-price")
        return result
    }

    fun createDcFormatter(isItemHot: Boolean, dc_price: String): CurrencyFormatter {
        val result: CurrencyFormatter = if (isItemHot) DollarCurrency() else WonCurrency()
        // Only "dc-price" is filled here. Hot items use DollarCurrency and other items use
        // WonCurrency, while the Alt variant below uses NoCurrency for items that are not hot.
        result.setCurrency(dc_price, "dc-price")
        return result
    }

    fun createDcFormatterAlt(isItemHot: Boolean, dc_price: String): CurrencyFormatter {
        val result: CurrencyFormatter = if (isItemHot) DollarCurrency() else NoCurrency()
        result.setCurrency(dc_price, "dc-price")
        return result
    }
}
