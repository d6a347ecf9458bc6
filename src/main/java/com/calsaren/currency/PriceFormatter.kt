/*
 * Formats prices for a currency, using subclass hooks for the decimal pattern and the delimiter,
 * and caches one PriceInfo per price type such as "price" or "dc-price". updateAmount and
 * setCurrency both format an amount and store the result under its type. getPriceInfo reads the
 * cache and seeds a zero entry on a miss, so getCurrencyCode and getFormatter always find a
 * "dc-price" entry.
 */
package com.calsaren.currency

import android.text.TextUtils

import java.text.DecimalFormat

abstract class PriceFormatter : CurrencyFormatter {
    val pattern: String = "#,###.##"
    private val priceCache = HashMap<String, PriceInfo>()

    override fun updateAmount(amount: Float, type: String) {
        val priceStr = formatFloat(amount)
        priceCache[type] = createPriceInfo(priceStr, 0, priceStr.length)

    }

    override fun getCurrencyCode(): String {
        return getPriceInfo("dc-price")!!.price
    }

    override fun getFormatter(): PriceInfo {
        return getPriceInfo("dc-price")!!
    }

    override fun setCurrency(price: String, type: String) {
        // Every character other than digits, '.', ',' and '-' is stripped, so a currency symbol is removed
        val currency = "[^0-9.,-]"
        // With an empty type the text is not stripped, so a currency symbol makes parsing fail and
        // the amount falls back to 0.0.
        val strippedPrice = if (!TextUtils.isEmpty(type)) price.replace(currency.toRegex(), "") else price
        // For example, "$1,234.50" is stripped to "1,234.50", becomes "1234.50" here, and parses
        // to 1234.5.
        val plainPrice = strippedPrice.replace(",".toRegex(), "")
        var amount: Double
        try {
            amount = plainPrice.toDouble()
        } catch (e: Exception) {
            amount = 0.0
        }

        val priceStr = formatDouble(amount)
        priceCache[type] = createPriceInfo(priceStr, 0, priceStr.length)
    }

    fun getPriceInfo(type: String): PriceInfo? {
        val priceInfo = priceCache[type]
        if (priceInfo == null) {
            // Seeding with 0f means a missing type returns a formatted zero instead of null.
            updateAmount(0f, type)
            return priceCache[type]
        }
        return priceInfo
    }

    fun isGreater(start: Int, index: Int): Boolean {
        return index > start
    }

    // Splits the formatted price at the delimiter into start/end bounds
    fun createPriceInfo(price: String, start: Int, end: Int): PriceInfo {
        val priceInfo = PriceInfo(price)
        priceInfo.index = if (getDelimiter().isEmpty()) -1 else price.indexOf(getDelimiter(), start, false)
        priceInfo.start = start
        priceInfo.end = end
        // With delimiter "." and price "1,234.5", index is 5 and end becomes 5. If the delimiter
        // is absent, index -1 gives start 0, and end stays the full length.
        if (isGreater(start, priceInfo.index)) {
            priceInfo.end = priceInfo.index
        } else {
            priceInfo.start = priceInfo.index + 1
        }
        return priceInfo
    }

    fun formatDouble(amount: Double): String {
        // A new DecimalFormat is built for each call, so no formatting state carries over between
        // calls; its symbols follow the default locale.
        val df = DecimalFormat(getDecimalPattern())
        return df.format(amount)
    }

    fun formatFloat(amount: Float): String {
        val df = DecimalFormat(getDecimalPattern())
        return df.format(amount.toDouble())
    }

    abstract fun getDecimalPattern(): String

    abstract fun getDelimiter(): String

    class PriceInfo(val price: String) {
        var index: Int = 0
        var start: Int = 0
        var end: Int = 0
    }
}
