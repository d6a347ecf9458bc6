/*
 * Robolectric tests of four reward CPC banner views that share one RewardCpcListener, which logs
 * its calls as strings. The first test calls each view's requestAD with an adid and ad network
 * codes set, then idles the main looper, and expects every view to pass on through requestNextCpc.
 * The other two tests feed a parsed response straight into initWebView and fire the WebView's
 * page-finished event by hand. They check the order of the size, show, reward and success calls,
 * and for one view that a covering view ignores clicks until the page has loaded.
 */
package com.zenrovel.sdk.cashbutton.core.widget

import android.app.Activity
import android.webkit.WebView
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResRewardExternalCpc
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResRewardInternalCpc
import com.zenrovel.sdk.cashbutton.core.entity.settings.RewardCPCSetting
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.BannerView
import com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.CpcApiDoYouAdView
import com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.CpcApiQuantumbitView
import com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.CpcExternalApiView
import com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.common.RewardCpcListener
import com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.sdk.CpcAceEnterView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RewardCpcApiViewsTest {
    private val events = mutableListOf<String>()
    private val listener = object : RewardCpcListener {
        override fun setSize(width: Int, height: Int) { events.add("size ${width}x$height") }
        override fun setShow(show: Boolean) { events.add("show $show") }
        override fun showBannerPointText(show: Boolean) { events.add("point $show") }
        override fun setRewardText(reward: Int) { events.add("reward $reward") }
        override fun onSuccess(view: BannerView) { events.add("success") }
        override fun requestNextCpc() { events.add("next") }
    }
    /**
     * Fields are built per test instance, so each test starts with its own activity and an empty
     * log.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * rewardAble = true is the setting under which the external banner reports show true below.
     */
    private val rewarded = RewardCPCSetting(rewardAble = true)

    @Test
    fun eachNetworkBannerPassesToTheNextWhenItsServerOrSdkHasNoAd() {
        // Sets the adid, then the publisher, media and placement codes that the requests read from
        // global settings.
        PrefRepository.Account.adid = "adid"
        AppConstants.Setting.Advertise.network.manPlus.apply { publisherCode = "1"; mediaCode = "2" }
        AppConstants.Setting.Advertise.placement.inApp.cpcReward = "3"
        CpcExternalApiView(activity, rewarded, listener).apply { init() }.requestAD()
        CpcApiDoYouAdView(activity, rewarded, listener).apply { init() }.requestAD()
        CpcApiQuantumbitView(activity, rewarded, listener).apply { init() }.requestAD()
        CpcAceEnterView(activity, rewarded, listener).apply { init() }.requestAD()
        // Runs posted main-thread work, so results delivered there are logged before the
        // assertion.
        ShadowLooper.idleMainLooper()

        // The log holds three next calls, then a 320x50 size and a final next, in that order.
        assertEquals(listOf("next", "next", "next", "size 320x50", "next"), events)
    }

    @Test
    fun externalBannerShowsItsRewardOnceThePageHasLoaded() {
        val view = CpcExternalApiView(activity, rewarded, listener).apply { init() }
        // The response sets the size to 320x100 and the reward to 5. Because the setting is
        // rewardAble, the page load reports show true and reward 5 before success.
        view.initWebView(true, ResRewardExternalCpc(JSONObject("""{"width":320,"height":100,"reward":5,"script":"<p>ad</p>"}""")))
        val web = view.getChildAt(0) as WebView
        shadowOf(web).webViewClient.onPageFinished(web, "about:blank")

        assertEquals(listOf("size 320x100", "show true", "reward 5", "success"), events)
    }

    @Test
    fun quantumbitBannerTakesClicksOnlyAfterLoadingAndAFailedClickCheckMovesOn() {
        val view = CpcApiQuantumbitView(activity, rewarded, listener).apply { init() }
        view.initWebView(true, ResRewardInternalCpc(JSONObject("""{"cpcID":"c1","width":320,"height":50,"reward":0,"script":"<p>ad</p>"}""")))
        val web = view.getChildAt(0) as WebView
        // Index 1 is the view laid over the WebView to catch clicks.
        val cover = view.getChildAt(1)
        // A click before the page has loaded logs nothing.
        cover.performClick()
        shadowOf(web).webViewClient.onPageFinished(web, "about:blank")
        // After loading, a click runs a click check. The check fails here, and the view moves on
        // with next.
        cover.performClick()

        // A reward of 0 gives show false, even though rewardAble is true.
        assertEquals(listOf("size 320x50", "show false", "reward 0", "success", "next"), events)
    }
}
