/*
 * Robolectric tests of two screens. The first is the web login screen, which watches page loads
 * for a callback URL; the second is the landing bridge, which forwards a cash box landing. The
 * login tests build the activity from an intent carrying a NaverWebBrowserParcel under the
 * "parcel:naver-web-browser" key. They call its WebViewClient's onPageFinished directly, then read
 * the result code and result intent the activity set. The landing test registers a global landing
 * callback and starts the bridge with the cash box action. It then checks the callback, the
 * broadcasts sent and that the activity finishes.
 */
package com.zenrovel.sdk.cashbutton.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.core.common.LandingHelper
import com.zenrovel.sdk.cashbutton.core.entity.parcel.NaverWebBrowserParcel
import com.zenrovel.sdk.cashbutton.core.flow.FlowerBroadcast
import com.zenrovel.sdk.cashbutton.ui.common.landing.LandingBridgeActivity
import com.zenrovel.sdk.cashbutton.ui.common.naverpay.NaverLoginWebBrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CashButtonScreensTest {
    /**
     * Builds and starts the login activity with a parcel holding a start URL and an item ID. The
     * extras key must match the one the activity reads; if it does not, the activity finishes at
     * once, as in missingParcelEndsTheLoginScreen.
     */
    private fun naverLogin(): NaverLoginWebBrowserActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), NaverLoginWebBrowserActivity::class.java)
            .putExtra("parcel:naver-web-browser", NaverWebBrowserParcel("https://nid.example/login", "item-1"))
        return Robolectric.buildActivity(NaverLoginWebBrowserActivity::class.java, intent).setup().get()
    }

    @Test
    fun naverPayCallbackUrlStartsTheTransferAndAFailedTransferReturnsTheItem() {
        val activity = naverLogin()
        val webView = activity.binding!!.avtCpNlwbaWebView
        val client = shadowOf(webView).webViewClient

        // Any finished page hides the progress layout. A URL that is not the callback leaves the
        // result as RESULT_CANCELED.
        client.onPageFinished(webView, "https://nid.example/other-page")
        assertEquals(View.GONE, activity.binding!!.avtCpNlwbaProgressLayout.visibility)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)

        // The stand-in reward server is offline, so the transfer fails and the item goes back.
        client.onPageFinished(webView, "https://CashMore.zenrovel.com/callback/naverpay?session_key=s&exchangeItemID=item-9")
        // The failed transfer sets result code 30002. It returns the exchangeItemID from the
        // callback URL's query (item-9), not the parcel's item-1, and the host still matches in
        // mixed case.
        assertEquals(30002, shadowOf(activity).resultCode)
        assertEquals("item-9", shadowOf(activity).resultIntent.getStringExtra("exchangeItemID"))
    }

    @Test
    fun callbackUrlNeedsTheCashMoreHostAndPath() {
        val activity = naverLogin()
        val webView = activity.binding!!.avtCpNlwbaWebView
        val client = shadowOf(webView).webViewClient
        // Each URL misses one part of the callback: the first has a different scheme, the second a
        // different path, the third a different host. None of them sets a result.
        client.onPageFinished(webView, "ftp://cashmore.zenrovel.com/callback/naverpay?exchangeItemID=a")
        client.onPageFinished(webView, "https://cashmore.zenrovel.com/other?exchangeItemID=b")
        client.onPageFinished(webView, "https://api.zenrovel.com/callback/naverpay?exchangeItemID=c")
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun missingParcelEndsTheLoginScreen() {
        val intent = Intent(RuntimeEnvironment.getApplication(), NaverLoginWebBrowserActivity::class.java)
        val activity = Robolectric.buildActivity(NaverLoginWebBrowserActivity::class.java, intent).setup().get()
        // Without the parcel extra, the activity finishes during setup.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cashBoxLandingTellsTheHostAndBroadcastsThenCloses() {
        val landed = mutableListOf<String>()
        // A process-wide callback. The test sets it back to null at the end so later tests do not
        // see it.
        CashButtonConfig.cashButtonLandingCallback = object : CashButtonConfig.LandingCallback {
            override fun onLanding(location: String) {
                landed.add(location)
            }
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), LandingBridgeActivity::class.java)
            .setAction(FlowerBroadcast.ACTION_NAME_CASH_BOX_LANDING)
        // Only create() runs. The landing is handled there, and the activity finishes itself.
        val activity = Robolectric.buildActivity(LandingBridgeActivity::class.java, intent).create().get()

        // The callback receives the location string asserted here for the cash box action.
        assertEquals(listOf("Zenrovel.Notify.Action.CashBox"), landed)
        val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.map { it.action }
        // Two broadcasts go out in this order: the launched notice first, then the cash box action
        // itself.
        assertEquals(listOf(LandingHelper.Broadcaster.LANDING_LAUNCHED_CASH_BOX, FlowerBroadcast.ACTION_NAME_CASH_BOX_LANDING), sent)
        assertTrue(activity.isFinishing)
        CashButtonConfig.cashButtonLandingCallback = null
    }
}
