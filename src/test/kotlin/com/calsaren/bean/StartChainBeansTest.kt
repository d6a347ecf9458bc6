/*
 * Checks that SamplePurchaseShopListVo parses through GsonUtil. Nested groups and shops are filled
 * by field name. A missing sid stays null, a missing int sort becomes 0, and a msg absent from the
 * JSON stays null.
 */
package com.calsaren.bean

import com.calsaren.util.GsonUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartChainBeansTest {
    @Test
    fun samplePurchaseShopsParseThroughGsonUtil() {
        val response = JSONObject(
            """{"code":"200","purchase_shop_list":[
                {"title":"Open markets","shop_list":[{"sid":"11","sname":"Shop A","sort":2},{"sname":"No sid"}]}]}"""
        )
        // The JSON goes through JSONObject and back to a string, so Gson reads a re-serialized
        // copy of the literal.
        val vo = GsonUtil.fromJson(response.toString(), SamplePurchaseShopListVo::class.java)!!
        assertEquals("200", vo.code)
        val shops = vo.purchase_shop_list!![0].shop_list!!
        assertEquals("Open markets", vo.purchase_shop_list!![0].title)
        assertEquals(listOf("11", null), shops.map { it.sid })
        assertEquals(2, shops[0].sort)
        assertEquals(0, shops[1].sort)
        assertNull(vo.msg)
    }
}
