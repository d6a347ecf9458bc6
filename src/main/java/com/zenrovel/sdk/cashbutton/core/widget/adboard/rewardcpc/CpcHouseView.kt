/*
 * Shows a house CPC banner inside a WebView. requestAD fetches an HTML script from ApiAdvertising
 * using the device ad id, and initWebView renders it at the size the response gives. When the page
 * finishes loading, the listener is told to hide its show state and point text, then receives
 * onSuccess with this view. An empty ad id, a failed request, an empty script, a load error or an
 * exception all call requestNextCpc instead. release tears down the WebView and drops the listener
 * and weak context.
 */
package com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResNoRewardCpc
import com.zenrovel.sdk.cashbutton.core.entity.settings.RewardCPCSetting
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAdvertising
import com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.common.RewardCpcListener
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer

@SuppressLint("ViewConstructor", "SetJavaScriptEnabled")
internal class CpcHouseView(context: Context, override val setting: RewardCPCSetting, override var cpcListener: RewardCpcListener?) : BannerView(context) {

    companion object {
        val NAME: String = CpcHouseView::class.java.simpleName
    }

    private var webView: WebView? = null

    /**
     * The listener gets the raw width and height from the response, while the WebView itself is
     * built with the dpToPx-converted values.
     */
    internal fun initWebView(cpcHouse: ResNoRewardCpc) {
        val width = cpcHouse.width.dpToPx
        val height = cpcHouse.height.dpToPx
        cpcListener?.setSize(cpcHouse.width, cpcHouse.height)
        webView = this.getWebView(width, height)
        // The client is set before the script is loaded, so the finish, click and error callbacks
        // are in place for the first page load.
        webView?.webViewClient = this.getWebViewClient(
            onFinish = {
                isAvailable(weakContext) {
                    cpcListener?.setShow(show = false)
                    cpcListener?.showBannerPointText(show = false)
                    cpcListener?.onSuccess(this)
                }
            },
            onUrlClick = { onWebViewClick(url = it) },
            error = { cpcListener?.requestNextCpc() }
        )
        // A null base URL loads the script as inline HTML from memory rather than from a remote
        // page.
        webView?.loadDataWithBaseURL(null, cpcHouse.script, "text/html", "UTF-8", null)
        this.addView(webView)
    }

    /**
     * Returns true after handing an http or https link to an external browser. It returns false
     * after passing any other URL to openDeepLinkBrowserActivity.
     */
    private fun onWebViewClick(url: String): Boolean {
        // Any URL starting with "https" also starts with "http", so the second check alone covers
        // both schemes.
        if (url.startsWith("https") || url.startsWith("http")) {
            LogTracer.i { "$NAME -> webViewClient -> startWith -> https" }
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    // FLAG_ACTIVITY_NEW_TASK allows startActivity from a context that may not be
                    // an Activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                isAvailable(weakContext) { it.startActivity(intent) }
            } catch (e: Throwable) {
                LogTracer.e { "$NAME -> onWebViewClick -> startWith -> Exception { ${e.message}}" }
            }
            return true
        } else {
            this.openDeepLinkBrowserActivity(url = url)
            return false
        }
    }

    private fun requestWebNoRewardCpc() {
        ApiAdvertising.getNoRewardCpc(deviceAdid, object : IEnvelopeCallback<ResNoRewardCpc> {
            override fun onFailure(failure: EnvelopeFailure) {
                LogTracer.i { "$NAME -> requestWebScript -> getNoRewardCpc -> onFailure" }
                isAvailable(weakContext) {
                    cpcListener?.requestNextCpc()
                }
            }

            override fun onSuccess(success: ResNoRewardCpc) {
                LogTracer.i { "$NAME -> requestWebScript -> getNoRewardCpc -> onSuccess -> ${success.rawValue}" }
                isAvailable(weakContext) {
                    // An empty script counts as no ad and moves on to the next CPC.
                    if (success.script.length > 0) {
                        initWebView(success)
                    } else {
                        cpcListener?.requestNextCpc()
                    }
                }
            }
        })
    }

    /**
     * Pause and resume only log; the WebView is not paused here.
     */
    override fun onPause() {
        LogTracer.i { "$NAME -> onPause()" }
    }

    override fun onResume() {
        LogTracer.i { "$NAME -> onResume()" }
    }


    /**
     * The listener is nulled first, so any later safe-call on cpcListener does nothing. The page
     * is blanked and the cache cleared before destroy.
     */
    override fun release() {
        LogTracer.i { "$NAME -> release()" }
        try {
            cpcListener = null
            webView?.loadUrl("about:blank")
            webView?.clearCache(true)
            webView?.removeAllViews()
            webView?.destroy()
            webView = null
            weakContext?.clear()
            weakContext = null
            this.removeAllViews()
        } catch (e: Throwable) {
            LogTracer.e { "$NAME -> release() -> message { ${e.message} }" }
        }
    }

    override fun requestAD() {
        try {
            LogTracer.i { "$NAME -> requestAD()" }
            // An empty ad id skips the network request entirely.
            if (deviceAdid.isNotEmpty()) {
                LogTracer.i { "$NAME -> requestAD() -> deviceAdid not empty" }
                requestWebNoRewardCpc()
            } else {
                LogTracer.i { "$NAME -> requestAD() -> deviceAdid empty" }
                cpcListener?.requestNextCpc()
            }
        } catch (e: Exception) {
            cpcListener?.requestNextCpc()
        }
    }

}
