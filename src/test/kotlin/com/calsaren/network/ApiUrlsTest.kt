/*
 * Checks that the ApiUrls getters read their base from the system property named by BASE_PROPERTY
 * at each call, and use a built-in default host while it is unset.
 */
package com.calsaren.network

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class ApiUrlsTest {
    @After
    fun clear() {
        System.clearProperty(ApiUrls.BASE_PROPERTY)
    }

    @Test
    fun baseComesFromThePropertyAtEachCall() {
        assertEquals("https://api.shopfeed.example/login", ApiUrls.getLoginUrl())
        // The base set here ends in a slash, yet each URL gets a single slash before its path, and
        // getBaseUrl returns the base without it.
        System.setProperty(ApiUrls.BASE_PROPERTY, "http://127.0.0.1:41234/")
        assertEquals("http://127.0.0.1:41234/login", ApiUrls.getLoginUrl())
        assertEquals("http://127.0.0.1:41234/categoryList", ApiUrls.getCategoryListUrl())
        assertEquals("http://127.0.0.1:41234/jjimAdd", ApiUrls.jjimAdd())
        assertEquals("http://127.0.0.1:41234/d_BEST_THEME_DETAIL", ApiUrls.getD_BEST_THEME_DETAIL())
        assertEquals("http://127.0.0.1:41234/findId", ApiUrls.endpoints.findIdUrl())
        assertEquals("http://127.0.0.1:41234", ApiUrls.ApiEndpoints.getBaseUrl())
    }
}
