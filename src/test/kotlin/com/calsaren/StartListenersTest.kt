/*
 * Robolectric tests that feed JSON answers straight into the start's response listeners through
 * answer, without any network. Each test checks what a listener writes to GlobalSettings, the
 * shared preferences or the category table, including what it does on a refusing, null or failing
 * answer.
 */
package com.calsaren

import com.android.volley.VolleyError
import com.calsaren.activity.waitFor
import com.calsaren.database.helper.CategoryHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ApiCallback
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartListenersTest {
    // RequestManager2 hands every answer on through ApiCallback.onResponse(Object).
    private fun answer(listener: ApiCallback, json: String) = listener.onResponse(JSONObject(json))

    @Test
    fun userAgentIsTakenOnlyWhenTheServerAsksForAChange() {
        val listener = UserAgentResponseListener()
        answer(listener, """{"code":"200","change_yn":"Y","user_agent":"UA/1"}""")
        assertEquals("UA/1", GlobalSettings.getUserAgent())
        // A change_yn of N clears the stored agent, even though the answer carries a new
        // user_agent.
        answer(listener, """{"code":"200","change_yn":"N","user_agent":"UA/2"}""")
        assertEquals("", GlobalSettings.getUserAgent())
        answer(listener, """{"code":"200","change_yn":"Y","user_agent":"UA/3"}""")
        // The Y answer just before stores UA/3, so an empty agent afterwards shows that onError
        // clears it.
        listener.onError(VolleyError())
        assertEquals("", GlobalSettings.getUserAgent())
    }

    @Test
    fun hasIdAnswerTurnsTheOfferOnOnlyForUseynOne() {
        val prefs = GlobalSettings.getPreferences()
        // useyn 1 stores useYn as true.
        answer(SplashImageNameTokenListener(), """{"useyn":1}""")
        assertTrue(prefs.getBoolean("useYn", false))
        answer(SplashImageNameTokenListener(), """{"useyn":null}""")
        // A null useyn stores false; the read uses true as its default, so a missing key would
        // fail here.
        assertFalse(prefs.getBoolean("useYn", true))
    }

    @Test
    fun categoryListAnswerReplacesTheStoredTree() {
        answer(SplashCategoryListListener(), """{"code":"200","mdate_hhmiss":"20260101000000",
            "cate_list":[{"cid":"100","cname":"Fashion","cate_list":[{"cid":"101","cname":"Women","cate_list":[]}]}]}""")
        // saveCategoryTree writes its rows before it returns.
        val names = { CategoryHelper.getCategories(RuntimeEnvironment.getApplication()).map { it.cname } }
        waitFor { names().isNotEmpty() }
        assertTrue(names().containsAll(listOf("Fashion", "Women")))
        // The answer's mdate_hhmiss is kept as the category date.
        assertEquals("20260101000000", GlobalSettings.getCategoryMdate())
        // A non-200 answer with an empty list leaves the tree stored earlier in place.
        answer(SplashCategoryListListener(), """{"code":"500","cate_list":[]}""")
        assertTrue(CategoryHelper.getCategories(RuntimeEnvironment.getApplication()).isNotEmpty())
    }
}
