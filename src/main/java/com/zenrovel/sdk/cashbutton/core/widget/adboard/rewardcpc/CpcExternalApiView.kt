/*
 * Fetches an external CPC ad, renders its HTML script in a WebView and, when the ad pays a reward,
 * asks the server to credit it after the user taps through. Control runs from requestAD through
 * requestWebCpc to initWebView. When the page finishes loading, the listener gets onSuccess; link
 * taps go to onWebViewClick, which can start requestBannerCPCVerify and, after a delay,
 * requestReward. Whenever no ad can be shown, cpcListener.requestNextCpc hands control back.
 * Server and WebView callbacks do their work inside isAvailable(weakContext), and release clears
 * the listener, WebView and weak context.
 */
package com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResRewardExternalCpc
import com.zenrovel.sdk.cashbutton.core.entity.settings.RewardCPCSetting
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showToast
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAdvertising
import com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.common.RewardCpcListener
import com.zenrovel.sdk.cashbutton.support.ContextExtension.showToast
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer

@SuppressLint("ViewConstructor, SetJavaScriptEnabled")
internal class CpcExternalApiView(
    context: Context,
    override val setting: RewardCPCSetting,
    override var cpcListener: RewardCpcListener?) : BannerView(context) {

    companion object {
        private val NAME = CpcExternalApiView::class.java.simpleName
    }

    /**
     * Null until initWebView assigns it, and set back to null by release.
     */
    private var webView: WebView? = null

    internal fun initWebView(rewardAble: Boolean, cpc: ResRewardExternalCpc) {
        // The listener receives the ad's raw width and height, while the WebView is sized with the
        // dpToPx-converted values.
        val widthPx = cpc.width.dpToPx
        val heightPx = cpc.height.dpToPx
        cpcListener?.setSize(width = cpc.width, height = cpc.height)
        webView = getWebView(width = widthPx, height = heightPx)?.also { webView ->
            webView.webViewClient = getWebViewClient(onFinish = {
                isAvailable(weakContext) {
                    // The reward label shows only for a rewardable ad with a positive reward:
                    // reward 10 shows it, reward 0 hides it. A non-rewardable ad always hides the
                    // label but still passes the reward text.
                    if (rewardAble) {
                        cpcListener?.apply {
                            setShow(cpc.reward > 0)
                            setRewardText(cpc.reward)
                        }
                    } else {
                        cpcListener?.apply {
                            setShow(false)
                            setRewardText(cpc.reward)
                        }
                    }
                    // Success is reported only after the page finishes loading; a WebView error
                    // instead makes the listener request the next CPC.
                    cpcListener?.onSuccess(this@CpcExternalApiView)
                }
            }, onUrlClick = { url ->
                onWebViewClick(rewardAble, cpc, url)
            }, error = {
                cpcListener?.requestNextCpc()
            })
        }
        // The ad's script is loaded as an HTML string with no base URL.
        webView?.loadDataWithBaseURL(null, cpc.script, "text/html", "UTF-8", null)
        addView(webView)
    }

    /**
     * The Boolean result is what the onUrlClick callback returns to the WebView client.
     */
    private fun onWebViewClick(rewardAble: Boolean, rewardCpc: ResRewardExternalCpc, url: String): Boolean {
        // The "http" test alone would also match "https" URLs, so every web URL takes this branch.
        return if (url.startsWith("https").or(url.startsWith("http"))) {
            LogTracer.i { "$NAME -> webViewClient -> startWith -> https" }
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                isAvailable(weakContext) { mContext ->
                    mContext.startActivity(intent)
                    // Reward verification starts only after startActivity has returned without
                    // throwing.
                    if (rewardAble && rewardCpc.reward > 0) {
                        requestBannerCPCVerify(rewardCpc)
                    }
                }
            } catch (e: Throwable) {
                LogTracer.e { "$NAME -> onWebViewClick -> startWith -> Exception { ${e.message}}" }
            }
            // A web URL is reported as handled even if opening the browser threw.
            true
        } else {
            // Any other scheme goes to openDeepLinkBrowserActivity. Its result is returned and
            // also decides whether the reward is verified.
            val isUsingBrowserIntent = openDeepLinkBrowserActivity(url)
            LogTracer.i { "$NAME -> webViewClient -> startWith -> https -> isUsingBrowserIntent: $isUsingBrowserIntent" }
            if (isUsingBrowserIntent && rewardAble && rewardCpc.reward > 0) {
                LogTracer.i { "$NAME -> webViewClient -> startWith -> https -> requestBannerCpc" }
                requestBannerCPCVerify(rewardCpc)
            }
            isUsingBrowserIntent
        }
    }

    /**
     * Shows the click toast at once, then waits cpc.rewardDelay milliseconds on the main looper
     * before requesting the reward.
     */
    internal fun requestBannerCPCVerify(cpc: ResRewardExternalCpc) {
        LogTracer.i { "$NAME -> requestReward -> requestBannerCPCVerify" }
        isAvailable(weakContext) {
            it.showToast(R.string.zenrovel_string_cpc_reward_click_message, 1)
            // the reward is requested only after the delay given by the server
            Handler(Looper.getMainLooper()).postDelayed({
                // The context is checked again after the delay, because release may have cleared
                // weakContext in the meantime.
                isAvailable(weakContext) {
                    requestReward(cpc.bannerId)
                }
            }, cpc.rewardDelay)
        }
    }

    internal fun requestReward(bannerId: String) {
        // Sends the banner id together with deviceAdid. A failure is shown as a toast, and a
        // success shows the completion toast and refreshes the cash data.
        ApiAdvertising.postExternalRewardCpc(bannerId, deviceAdid, object : IEnvelopeCallback<ResVoid> {
            override fun onFailure(failure: EnvelopeFailure) {
                LogTracer.i{"$NAME -> requestReward -> postExternalRewardCpc -> onFailure"}
                isAvailable(weakContext) {
                    failure.showToast(it)
                }
            }

            override fun onSuccess(success: ResVoid) {
                LogTracer.i{"$NAME -> requestReward -> postExternalRewardCpc -> onSuccess"}
                isAvailable(weakContext) {
                    it.showToast(R.string.zenrovel_string_reward_cpc_complete_message, 0)
                    AppDataStore.Cash.synchronization()
                }
            }
        })
    }

    private fun requestWebCpc() {
        ApiAdvertising.getExternalRewardCpc(deviceAdid, object : IEnvelopeCallback<ResRewardExternalCpc> {
            override fun onFailure(failure: EnvelopeFailure) {
                LogTracer.i{"$NAME -> requestWebCpc -> getExternalRewardCpc -> onFailure"}
                isAvailable(weakContext) {
                    cpcListener?.requestNextCpc()
                }
            }

            override fun onSuccess(success: ResRewardExternalCpc) {
                LogTracer.i{"$NAME -> requestWebCpc -> getExternalRewardCpc -> onSuccess -> ${success.rawValue}"}
                isAvailable(weakContext) {
                    // A rewardable setting with a rewardable ad renders with rewards. A rewardable
                    // setting with a non-rewardable ad skips to the next CPC. A non-rewardable
                    // setting renders the ad without rewards.
                    when {
                        setting.rewardAble && success.rewardAble -> {
                            LogTracer.i{"$NAME -> requestWebCpc -> getExternalRewardCpc -> onSuccess -> setting.rewardAble && success.rewardAble"}
                            initWebView(true, success)
                        }
                        setting.rewardAble -> {
                            LogTracer.i{"$NAME -> requestWebCpc -> getExternalRewardCpc -> onSuccess -> setting.rewardAble"}
                            cpcListener?.requestNextCpc()
                        }
                        else -> {
                            LogTracer.i{"$NAME -> requestWebCpc -> getExternalRewardCpc -> onSuccess -> else"}
                            initWebView(false, success)
                        }
                    }
                }
            }
        })
    }

    /**
     * Only logs; pausing does not affect the WebView here.
     */
    override fun onPause() {
        LogTracer.i { "$NAME -> onPause()" }
    }

    override fun onResume() {
        LogTracer.i { "$NAME -> onResume()" }
    }

    /**
     * The listener is cleared first, so callbacks that arrive later find cpcListener null and
     * notify nobody. The WebView is blanked and its cache cleared before destroy, then the view
     * hierarchy is emptied. Any exception is logged rather than thrown.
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
            removeAllViews()
        } catch (e: Throwable) {
            LogTracer.e { "$NAME -> release() -> message { ${e.message} }" }
        }
    }

    /**
     * Without a device ad id no ad is fetched and the next CPC is requested. Any Exception thrown
     * while starting the request also falls through to the next CPC.
     */
    override fun requestAD() {
        try {
            LogTracer.i { "$NAME -> requestAD()" }
            when {
                deviceAdid.isNotEmpty() -> {
                    LogTracer.i { "$NAME -> requestAD() -> deviceAdid not empty" }
                    requestWebCpc()
                }
                else -> {
                    LogTracer.i { "$NAME -> requestAD() -> deviceAdid empty" }
                    cpcListener?.requestNextCpc()
                }
            }
        } catch (e: Exception) {
            cpcListener?.requestNextCpc()
        }
    }
}
