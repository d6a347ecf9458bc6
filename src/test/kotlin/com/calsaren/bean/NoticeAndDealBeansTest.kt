/*
 * Parses notice and deal JSON with GsonUtil and checks the getters that derive values. Dates
 * appear as year.month.day, taken from a string of digits. A missing notice detail gives empty
 * strings. sold_out_yn sets a flag. Prices get a "원" suffix or a "$" prefix. App-to-app becomes
 * available only when a package is set along with the flag and the scheme.
 */
package com.calsaren.bean

import com.calsaren.util.GsonUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NoticeAndDealBeansTest {
    @Test
    fun noticeListParsesAndShowsDottedDate() {
        val json = """{"code":"200","notice_list":[
            {"bcid":"12","title":"Holiday delivery","rdate":"20261214093000","contents":"c"},
            {"bcid":"11","title":"Short","rdate":"2026"}]}"""
        val vo = GsonUtil.fromJson(json, NoticeListVo::class.java)!!
        assertEquals("200", vo.code)
        assertEquals(listOf("12", "11"), vo.notice_list.map { it.bcid })
        // "20261214093000" gives "2026.12.14": the time digits after the first eight are ignored.
        assertEquals("2026.12.14", vo.notice_list[0].getRdate())
        // "2026" has too few digits to form a date, and the list getter returns null for it.
        assertNull(vo.notice_list[1].getRdate())

        val detail = GsonUtil.fromJson("""{"code":"200","notice":{"title":"T","rdate":"20250102"}}""", NoticeDetailVo::class.java)!!
        assertEquals("2025.01.02", detail.getRdate())
        // With no notice object, the detail getters return empty strings instead of null.
        val missing = GsonUtil.fromJson("""{"code":"404"}""", NoticeDetailVo::class.java)!!
        assertEquals("", missing.getTitle())
        assertEquals("", missing.getRdate())
    }

    @Test
    fun socialTopRankingParsesDealsAndSoldOutFlag() {
        val json = """{"code":"200","ranking_list":[{"rank":1,"deal_list":[
            {"did":"d1","sid":"s1","dc_price":"12,900","sold_out_yn":"y"},{"did":"d2","dc_price":"500"}]}]}"""
        val vo = GsonUtil.fromJson(json, NewSocialTopVo::class.java)!!
        val deals = vo.ranking_list[0].deal_list
        assertEquals(1, vo.ranking_list[0].rank)
        assertTrue(deals[0].isSoldOut())
        assertFalse(deals[1].isSoldOut())
        // A dc_price that already has commas is kept as it is and only gets "원" added. The full
        // text is read from currencyCode.
        assertEquals("12,900원", deals[0].getPriceText().currencyCode)
    }

    @Test
    fun productDealPriceFollowsDollarFlagAndAppToAppNeedsSchemeAndPackage() {
        val deal = ProductDeal()
        deal.dc_price = "12900"
        deal.is_dollar = "y"
        // With is_dollar "y", the plain "12900" gains digit grouping and a "$" prefix; without the
        // flag it becomes "12,900원".
        assertEquals("$12,900", deal.getPriceText()!!.currencyCode)
        val won = ProductDeal()
        won.dc_price = "12900"
        assertEquals("12,900원", won.getPriceText()!!.currencyCode)

        deal.apptoapp_yn = "Y"
        deal.apptoapp_scheme = "shop://deal/1"
        // The "Y" flag and a scheme alone still leave app-to-app unavailable.
        assertFalse(deal.isAppToAppAvailable)
        deal.apptoapp_package = "com.example.shop"
        assertTrue(deal.isAppToAppAvailable)
    }
}
