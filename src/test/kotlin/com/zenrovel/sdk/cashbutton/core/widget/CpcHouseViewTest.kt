/*
 * Robolectric tests of CpcHouseView, a reward CPC banner, with every RewardCpcListener call logged
 * in order. The first test covers two fall-through paths that call requestNextCpc, then the
 * success path. On that path initWebView builds a WebView from a response, and the page-finished
 * event reports size, visibility, point text and success. The second test checks that deep links
 * fall back to the store page for the package they name.
 */
package com.zenrovel.sdk.cashbutton.core.widget

import android.app.Activity
import android.webkit.WebView
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResNoRewardCpc
import com.zenrovel.sdk.cashbutton.core.entity.settings.RewardCPCSetting
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.BannerView
import com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.CpcHouseView
import com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.common.RewardCpcListener
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CpcHouseViewTest {
    private val events = mutableListOf<String>()
    private val listener = object : RewardCpcListener {
        override fun setSize(width: Int, height: Int) { events.add("size ${width}x$height") }
        override fun setShow(show: Boolean) { events.add("show $show") }
        override fun showBannerPointText(show: Boolean) { events.add("point $show") }
        override fun setRewardText(reward: Int) { events.add("reward $reward") }
        override fun onSuccess(view: BannerView) { events.add("success") }
        override fun requestNextCpc() { events.add("next") }
    }

    @Test
    fun houseBannerFallsThroughWithoutAdidOrAnswerAndShowsItsScriptSizedInPixels() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // init() runs before any request, as it does for every view under test here.
        val view = CpcHouseView(activity, RewardCPCSetting(), listener).apply { init() }
        // An empty adid makes requestAD give up at once with a single "next".
        PrefRepository.Account.adid = ""
        view.requestAD()
        PrefRepository.Account.adid = "adid"
        // With an adid set, the request still ends in "next", as no answer arrives for it here.
        view.requestAD()

        // The response JSON supplies a width of 320, a height of 50 and the markup to render.
        view.initWebView(ResNoRewardCpc(JSONObject("""{"width":320,"height":50,"script":"<p>ad</p>"}""")))
        val web = view.getChildAt(0) as WebView
        val density = activity.resources.displayMetrics.density
        // The WebView width is the script's 320 converted from dp to pixels by the screen density,
        // then rounded.
        assertEquals(Math.round(320 * density), web.layoutParams.width)
        // Firing page-finished by hand triggers the listener. The size is reported in the script's
        // own units (320x50), and with a default RewardCPCSetting both show and point are false.
        shadowOf(web).webViewClient.onPageFinished(web, "about:blank")

        assertEquals(listOf("next", "next", "size 320x50", "show false", "point false", "success"), events)
    }

    @Test
    fun deepLinksToMissingAppsOpenTheStorePage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = CpcHouseView(activity, RewardCPCSetting(), listener).apply { init() }

        assertTrue(view.openDeepLinkBrowserActivity("intent://open#Intent;scheme=shop;package=com.example.shop;end"))
        assertEquals("market://details?id=com.example.shop", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(view.openDeepLinkBrowserActivity("market://details?id=com.example.other"))
        assertEquals("market://details?id=com.example.other", shadowOf(activity).nextStartedActivity.dataString)
    }
}
