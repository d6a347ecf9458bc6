/*
 * Checks OthersProductVo.DealInfo.getPriceText. The default price type formats dc_price, so 9900
 * becomes "9,900원". With price_type 2 it shows "$" before nm_dollar, and "$0" when nm_dollar is
 * not set.
 */
package com.calsaren.bean

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OldOnlyBeansTest {
    @Test
    fun priceTextUsesDollarStringOnlyForPriceType2() {
        val won = OthersProductVo.DealInfo()
        // nm_price is set but the expected text uses dc_price.
        won.nm_price = 12900
        won.dc_price = 9900
        val dollar = OthersProductVo.DealInfo()
        dollar.price_type = 2
        dollar.nm_dollar = "12.5"
        val noDollar = OthersProductVo.DealInfo()
        noDollar.price_type = 2
        assertEquals("9,900원", won.getPriceText().currencyCode)
        assertEquals("\$12.5", dollar.getPriceText().currencyCode)
        assertEquals("\$0", noDollar.getPriceText().currencyCode)
    }
}
