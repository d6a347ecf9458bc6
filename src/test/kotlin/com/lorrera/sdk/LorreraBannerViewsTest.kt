/*
 * Loads a LorreraArticleBannerView and a LorreraFreePassAdView with no reachable ad source and
 * checks what their callbacks report. The article view reports every failed load, including a
 * repeated one. The free-pass view reports its failure and then a click that carries a time.
 */
package com.lorrera.sdk

import android.app.Activity
import com.lorrera.sdk.callback.iArticleBannerCallback
import com.lorrera.sdk.callback.iFreePassBannerCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LorreraBannerViewsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Starts empty for each test, since JUnit creates a new instance for every test method.
     */
    private val results = mutableListOf<String>()

    @Test
    fun articleLoadReportsTheFailureAndCanBeRetried() {
        val view = LorreraArticleBannerView(activity).setArticleUnitID("unit")
        view.setAdListener(object : iArticleBannerCallback {
            override fun onArticleClicked() { results.add("clicked") }
            override fun onLoadedArticles(isSuccess: Boolean, errorMessage: String?) { results.add("$isSuccess $errorMessage") }
        })
        view.loadAd()
        // A second load right after the first is not dropped; each load yields its own failure
        // callback.
        view.loadAd()
        // Drains the main looper so that posted callbacks run before the assertion.
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("false offline: article", "false offline: article"), results)
    }

    @Test
    fun freePassBannerReportsNoAdOnceAndAClickIsRemembered() {
        val view = LorreraFreePassAdView(activity).setBannerUnitId("script")
        view.setAdListener(object : iFreePassBannerCallback {
            override fun onAdClicked(clickedTime: Date?) { results.add("clicked ${clickedTime != null}") }
            override fun onLoadedAdInfo(isSuccess: Boolean, message: String?) { results.add("$isSuccess $message") }
        })
        view.loadAd()
        ShadowLooper.idleMainLooper()
        // A click after the failed load is still reported, with a non-null time.
        view.sendClickedCallback()

        // The failure message names its source, so the article and free-pass paths report
        // different text.
        assertEquals(listOf("false offline: sortList", "clicked true"), results)
    }
}
