/*
 * Shows a reward CPC ad inside a banner by fetching an HTML script from the advertising API and
 * rendering it in a WebView. requestAD starts the flow. requestWebCpc fetches the ad and hands a
 * non-empty script to initWebView. The page then reports its outcome through the "CpcAceEnter2"
 * JavaScript bridge, and that outcome decides whether the listener shows the ad or moves on with
 * requestNextCpc. A link click goes through onWebViewClick; when the ad pays a reward, the click
 * is verified with requestBannerCPCVerify, and requestReward follows after rewardDelay. Every
 * network and bridge callback passes through isAvailable on weakContext before it touches the
 * view, the listener or a context.
 */
package com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResRewardCpcClick
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResRewardInternalCpc
import com.zenrovel.sdk.cashbutton.core.entity.settings.RewardCPCSetting
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showToast
import com.zenrovel.sdk.cashbutton.core.network.toMessage
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAdvertising
import com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.common.RewardCpcListener
import com.zenrovel.sdk.cashbutton.support.ContextExtension
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@SuppressLint("ViewConstructor, SetJavaScriptEnabled, AddJavascriptInterface")
internal class CpcApiDoYouAdView(
    context: Context,
    override val setting: RewardCPCSetting,
    override var cpcListener: RewardCpcListener?
) : BannerView(context) {

    companion object {
        @JvmStatic
        private val NAME: String = CpcApiDoYouAdView::class.java.simpleName
    }

    /**
     * Null until initWebView creates it and again after release; every use goes through a safe
     * call, so calls made before loading or after release do nothing.
     */
    private var webView: WebView? = null

    /**
     * Only requestWebCpc calls this, and only once the script is known to be non-empty.
     */
    private fun initWebView(rewardCpc: ResRewardInternalCpc) {
        val width = rewardCpc.width.dpToPx
        val height = rewardCpc.height.dpToPx

        // The listener gets the server's raw dp values, while the WebView itself is built with the
        // pixel sizes converted above.
        this.cpcListener?.setSize(rewardCpc.width, rewardCpc.height)
        this.webView = this.getWebView(width, height)
        this.webView?.setWebViewClient(this.getWebViewClient(
            onUrlClick = { url -> onWebViewClick(rewardCpc, url) }
        ) {
            // The trailing lambda given to getWebViewClient gives up on this ad and asks the
            // listener for the next one; URL clicks are routed to onWebViewClick instead.
            this.cpcListener?.requestNextCpc()
        })

        // addJavascriptInterface
        this.webView?.addJavascriptInterface(AceEnterJavaScriptInterface { result ->
            Handler(Looper.getMainLooper()).postDelayed({
                // Bridge methods do not run on the UI thread, so the outcome is posted to the main
                // looper with zero delay before any listener or view call.
                LogTracer.i {
                    "$NAME -> AceEnterJavaScriptInterface -> success: $result, client: ${this.setting.rewardAble}, server: ${rewardCpc.rewardAble}"
                }
                this.isAvailable(this.weakContext) {
                    when (result) {
                        true -> {
                            // The client setting and the server flag together pick the case. If
                            // both allow a reward, the ad is shown, with the reward text visible
                            // only when reward > 0. If the client wants a reward that the server
                            // will not pay, the ad is skipped. If the client does not want a
                            // reward, the ad is shown with no reward. For example, both true with
                            // reward = 0 gives setShow(false), setRewardText(0) and then
                            // onSuccess.
                            when {
                                this.setting.rewardAble && rewardCpc.rewardAble -> {
                                    LogTracer.i {
                                        "$NAME -> AceEnterJavaScriptInterface -> onSuccess -> setting.rewardAble && rewardCpc.rewardAble"
                                    }
                                    this.cpcListener?.setShow(rewardCpc.reward > 0)
                                    this.cpcListener?.setRewardText(rewardCpc.reward)
                                    this.cpcListener?.onSuccess(this)
                                }
                                this.setting.rewardAble -> {
                                    LogTracer.i { "$NAME -> AceEnterJavaScriptInterface -> onSuccess -> setting.rewardAble" }
                                    this.cpcListener?.requestNextCpc()
                                }
                                else -> {
                                    LogTracer.i { "$NAME -> AceEnterJavaScriptInterface -> onSuccess -> else" }
                                    this.cpcListener?.setShow(false)
                                    this.cpcListener?.setRewardText(0)
                                    this.cpcListener?.onSuccess(this)
                                }
                            }
                        }
                        false -> {
                            LogTracer.i { "$NAME -> AceEnterJavaScriptInterface -> onFail" }
                            this.cpcListener?.requestNextCpc()
                        }
                    }
                }
            }, 0)
        }, "CpcAceEnter2")

        // Today's date as an eight-digit year, month and day string, using the device calendar.
        val currentDate = SimpleDateFormat("yyyyMMdd", Locale.KOREA)
            .format(Calendar.getInstance().time)
        // Every literal "$TIME$" token in the script is replaced with that date; a null script
        // loads nothing, but the empty WebView is still added below.
        rewardCpc.script?.let { _script ->
            val script = _script.replace("\$TIME\$", currentDate)
            // A null base URL loads the markup without a page origin; the MIME type and encoding
            // are given explicitly.
            this.webView?.loadDataWithBaseURL(null, script, "text/html", "UTF-8", null)
        }
        this.addView(this.webView)
    }

    /**
     * The returned value goes back to the WebView client, where true means the click was handled
     * here and the WebView should not navigate itself.
     */
    private fun onWebViewClick(rewardCpc: ResRewardInternalCpc, url: String): Boolean {
        // Any URL starting with "https" also starts with "http", so this branch is taken only for
        // schemes other than http and https, which are handed to openDeepLinkBrowserActivity.
        if (url.startsWith("https").not() && url.startsWith("http").not()) {
            val isUsingBrowserIntent = this.openDeepLinkBrowserActivity(url)
            LogTracer.i {
                "$NAME -> webViewClient -> startWith -> https -> isUsingBrowserIntent: $isUsingBrowserIntent"
            }
            // Verification needs three things: the deep link actually opened, the server marks the
            // ad rewardable, and the reward is positive. The client setting.rewardAble is not
            // consulted on either click path.
            if (isUsingBrowserIntent && rewardCpc.rewardAble && rewardCpc.reward > 0) {
                LogTracer.i { "$NAME -> webViewClient -> startWith -> https -> requestBannerCpc" }
                this.requestBannerCPCVerify(rewardCpc)
            }
            return isUsingBrowserIntent
        } else {
            LogTracer.i { "$NAME -> onWebViewClick -> startWith -> https" }
            // A web link is opened externally as a BROWSABLE view intent. FLAG_ACTIVITY_NEW_TASK
            // lets startActivity work from a context that is not an Activity.
            runCatching {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).also {
                    it.addCategory(Intent.CATEGORY_BROWSABLE)
                    it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                this.isAvailable(this.weakContext) {
                    it.startActivity(intent)
                    if (rewardCpc.rewardAble) {
                        if (rewardCpc.reward > 0) {
                            this.requestBannerCPCVerify(rewardCpc)
                        }
                    }
                }
            }.onFailure { e ->
                LogTracer.e { "$NAME -> onWebViewClick -> startWith -> Exception { ${e.message}}" }
            }
            // True is returned even when starting the activity throws, since the exception is only
            // logged, so the WebView never loads the link itself.
            return true
        }
    }

    /**
     * Sends the ad's cpcID and the device advertising id; the response supplies the clickID needed
     * later by requestReward, while landingUrl is only logged.
     */
    private fun requestBannerCPCVerify(rewardCpc: ResRewardInternalCpc) {
        ApiAdvertising.postInternalRewardCpc(trackID = rewardCpc.cpcID, adID = this.deviceAdid, envelopeCallback = object : IEnvelopeCallback<ResRewardCpcClick> {
            override fun onSuccess(success: ResRewardCpcClick) {
                LogTracer.i {
                    "$NAME -> requestBannerCPCVerify -> postInternalRewardCpc -> onSuccess -> landingUrl : ${success.landingUrl}"
                }
                this@CpcApiDoYouAdView.isAvailable(this@CpcApiDoYouAdView.weakContext) {
                    with(ContextExtension) {
                        it.showToast(R.string.zenrovel_string_cpc_reward_click_message, 1)
                    }
                    // The wait is rewardDelay milliseconds, and availability is checked again when
                    // it ends because the view may have been released in the meantime.
                    Handler(Looper.getMainLooper()).postDelayed({
                        this@CpcApiDoYouAdView.isAvailable(this@CpcApiDoYouAdView.weakContext) {
                            this@CpcApiDoYouAdView.requestReward(success.clickID)
                        }
                    }, rewardCpc.rewardDelay)
                }
            }

            // A failed verification abandons this ad for the next one as well as showing the
            // failure message.
            override fun onFailure(failure: EnvelopeFailure) {
                LogTracer.i { "$NAME -> requestBannerCPCVerify -> postInternalRewardCpc -> onFailure" }
                this@CpcApiDoYouAdView.isAvailable(this@CpcApiDoYouAdView.weakContext) {
                    this@CpcApiDoYouAdView.cpcListener?.requestNextCpc()
                    failure.showToast(it)
                }
            }
        })
    }

    /**
     * Claims the reward by sending the clickID from verification as trackID; a failure here only
     * shows a message and does not request another ad.
     */
    private fun requestReward(clickID: String) {
        LogTracer.i { "$NAME -> requestReward" }
        ApiAdvertising.putInternalRewardCpc(trackID = clickID, envelopeCallback = object : IEnvelopeCallback<ResVoid> {
            override fun onSuccess(success: ResVoid) {
                LogTracer.i { "$NAME -> requestReward -> putInternalRewardCpc -> onSuccess" }
                this@CpcApiDoYouAdView.isAvailable(this@CpcApiDoYouAdView.weakContext) {
                    with(ContextExtension) {
                        it.showToast(R.string.zenrovel_string_reward_cpc_complete_message)
                    }
                    // Cash synchronization runs only after the server has accepted the reward
                    // claim.
                    AppDataStore.Cash.synchronization()
                }
            }

            override fun onFailure(failure: EnvelopeFailure) {
                LogTracer.i {
                    "$NAME -> requestReward -> putInternalRewardCpc -> onFailure : ${failure.toMessage}"
                }
                this@CpcApiDoYouAdView.isAvailable(this@CpcApiDoYouAdView.weakContext) {
                    failure.showToast(it)
                }
            }
        })
    }

    /**
     * Requests an ad of format "aceenter2_cpc" for this device; a null or empty script, or a
     * failed request, moves the listener on to the next ad.
     */
    private fun requestWebCpc() {
        ApiAdvertising.getInternalRewardCpc(adID = deviceAdid, format = "aceenter2_cpc", envelopeCallback = object : IEnvelopeCallback<ResRewardInternalCpc> {
            override fun onSuccess(success: ResRewardInternalCpc) {
                LogTracer.i {
                    "$NAME -> requestWebCpc -> getInternalRewardCpc -> onSuccess -> ${success.rawValue}"
                }
                this@CpcApiDoYouAdView.isAvailable(this@CpcApiDoYouAdView.weakContext) {
                    if (success.script.isNullOrEmpty()) {
                        LogTracer.i {
                            "$NAME -> requestWebCpc -> getInternalRewardCpc -> onSuccess -> { Script is Null or Empty }"
                        }
                        this@CpcApiDoYouAdView.cpcListener?.requestNextCpc()
                    } else {
                        this@CpcApiDoYouAdView.initWebView(success)
                    }
                }
            }

            override fun onFailure(failure: EnvelopeFailure) {
                LogTracer.i { "$NAME -> requestWebCpc -> getInternalRewardCpc -> onFailure" }
                this@CpcApiDoYouAdView.isAvailable(this@CpcApiDoYouAdView.weakContext) {
                    this@CpcApiDoYouAdView.cpcListener?.requestNextCpc()
                }
            }
        })
    }

    /**
     * Only logs; the WebView is neither paused nor resumed by these lifecycle calls.
     */
    override fun onPause() {
        LogTracer.i { "$NAME -> onPause()" }
    }

    override fun onResume() {
        LogTracer.i { "$NAME -> onResume()" }
    }

    override fun release() {
        LogTracer.i { "$NAME -> release()" }
        // The listener is cleared first, so callbacks still pending after release cannot report to
        // it. The WebView is blanked, cleared and destroyed before its reference is dropped.
        // Clearing weakContext makes later isAvailable checks see no context. Because all steps
        // share one runCatching, an exception stops the remaining steps and is only logged.
        runCatching {
            this.cpcListener = null
            this.webView?.loadUrl("about:blank")
            this.webView?.clearCache(true)
            this.webView?.removeAllViews()
            this.webView?.destroy()
            this.webView = null
            this.weakContext?.clear()
            this.weakContext = null
            this.removeAllViews()
        }.onFailure { e ->
            LogTracer.e { "$NAME -> release() -> message { ${e.message} }" }
        }
    }

    override fun requestAD() {
        try {
            LogTracer.i { "$NAME -> requestAD()" }
            // Without an advertising id no request is made and the next ad is requested at once;
            // any exception while starting the request falls back the same way.
            if (this.deviceAdid.isNotEmpty()) {
                LogTracer.i { "$NAME -> requestAD() -> deviceAdid not empty" }
                this.requestWebCpc()
            } else {
                LogTracer.i { "$NAME -> requestAD() -> deviceAdid empty" }
                this.cpcListener?.requestNextCpc()
            }
        } catch (e: Exception) {
            this.cpcListener?.requestNextCpc()
        }
    }

    /**
     * Registered as "CpcAceEnter2" so the ad page's JavaScript can call result(). Only the exact
     * string "success" counts as success; null or any other value is treated as failure, and msg
     * is only logged.
     */
    inner class AceEnterJavaScriptInterface(private val adResultAction: (Boolean) -> Unit) {
        @JavascriptInterface
        fun result(result: String?, msg: String?) {
            LogTracer.i { "$NAME -> CpcJavaScriptInterface -> result: $result, msg: $msg" }
            this@CpcApiDoYouAdView.isAvailable(this@CpcApiDoYouAdView.weakContext) {
                when (result) {
                    "success" -> {
                        adResultAction(true)
                    }
                    else -> {
                        adResultAction(false)
                    }
                }
            }
        }
    }

}
