/*
 * Shows one CPC banner: requestAD fetches an ad whose HTML script is rendered in a WebView, and a
 * transparent layout over it takes the taps. Once the page finishes, the cover stops ignoring taps
 * and sends the user to an in-app or external browser, in rewarded ads after a server verify call.
 * In the external-browser reward path, the reward is claimed after a delay on the main thread.
 * Every failure along the way hands control back through cpcListener.requestNextCpc. The flag
 * isPageFinished, the WebView and the listener are shared by these callbacks, and release clears
 * them.
 */
package com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.Toast
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResRewardCpcClick
import com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising.ResRewardInternalCpc
import com.zenrovel.sdk.cashbutton.core.entity.parcel.CpcInAppBrowserParcel
import com.zenrovel.sdk.cashbutton.core.entity.settings.RewardCPCSetting
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showToast
import com.zenrovel.sdk.cashbutton.core.network.toMessage
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAdvertising
import com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.common.RewardCpcListener
import com.zenrovel.sdk.cashbutton.support.ContextExtension.showToast
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import com.zenrovel.sdk.cashbutton.ui.common.cpc.CpcInAppBrowserActivity

/**
 * A BannerView whose setting decides whether rewards may be offered. cpcListener receives size,
 * reward text, visibility, success and next-ad requests. Because release sets the listener to null
 * and every call uses ?., callbacks that arrive afterwards do nothing.
 */
@SuppressLint("ViewConstructor, SetJavaScriptEnabled")
internal class CpcApiQuantumbitView(
    context: Context,
    override val setting: RewardCPCSetting,
    override var cpcListener: RewardCpcListener?
) : BannerView(context) {

    internal companion object {
        /**
         * Simple class name, used as the prefix of every log message below.
         */
        private val NAME = CpcApiQuantumbitView::class.java.simpleName
    }

    /**
     * Set to true only in the WebView finish callback and reset in release. The cover's click
     * handler ignores taps while it is false, so no verify request or browser launch happens
     * before the ad content has loaded.
     */
    internal var isPageFinished = false

    /**
     * Created in initWebView and set to null in release, so it is null both before an ad arrives
     * and after teardown.
     */
    private var webView: WebView? = null

    /**
     * Fixed log messages are singleton function objects handed to LogTracer, so the string is
     * built only when LogTracer invokes it.
     */
    private object LogLandingUrlNotEmpty : () -> String {
        override fun invoke(): String = "$NAME -> addBannerClickCoverLayout -> onPageFinished -> landingUrl not empty"
    }

    private object LogBannerClick : () -> String {
        override fun invoke(): String = "$NAME -> addBannerClickCoverLayout -> onClick"
    }

    /**
     * The cover gets the same pixel size as the WebView. It is added after the WebView, so it is
     * drawn above it and receives taps before the page does.
     */
    private fun addBannerClickCoverLayout(isReward: Boolean, rewardCpc: ResRewardInternalCpc) {
        LogTracer.i(LogLandingUrlNotEmpty)
        val clickableCoverLayout = RelativeLayout(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                rewardCpc.width.dpToPx,
                rewardCpc.height.dpToPx
            )
            setOnClickListener {
                LogTracer.i(LogBannerClick)
                if (!isPageFinished) {
                    return@setOnClickListener
                }
                // Any exception thrown while starting the verify or browser flow is logged here
                // and not rethrown, so one bad click cannot crash the host.
                runCatching {
                    when (isReward) {
                        true -> {
                            this@CpcApiQuantumbitView
                                .requestRewardVerify(
                                    rewardCpc,
                                    this@CpcApiQuantumbitView.isQuantumbitOutBrowser
                                )
                        }
                        false -> {
                            this@CpcApiQuantumbitView
                                .requestNoneRewardVerify(
                                    rewardCpc.landingUrl,
                                    this@CpcApiQuantumbitView.isQuantumbitOutBrowser
                                )
                        }
                    }
                }.onFailure { it ->
                    LogTracer.e {
                        "$NAME -> clickableCoverLayout -> onClick -> Exception { ${it.message}}"
                    }
                }
            }
        }
        this@CpcApiQuantumbitView.addView(clickableCoverLayout)
    }

    /**
     * Converts the ad's dp size to pixels for the WebView, loads the script and adds the tap
     * cover. A load error asks the listener for the next ad instead of showing this one.
     */
    internal fun initWebView(
        isReward: Boolean,
        rewardCpc: ResRewardInternalCpc
    ) {
        val widthPx = rewardCpc.width.dpToPx
        val heightPx = rewardCpc.height.dpToPx
        // The listener is given the dp values, while the views use the converted pixel values.
        this.cpcListener?.setSize(rewardCpc.width, rewardCpc.height)
        webView = getWebView(widthPx, heightPx)
        this.webView?.webViewClient = getWebViewClient(
            onFinish = {
                this.isAvailable(this@CpcApiQuantumbitView.weakContext) { _ ->
                    this.isPageFinished = true
                    // For rewarded ads, the reward label is shown only when the reward is
                    // positive. For example, reward 0 yields setShow(false) with text 0, and
                    // reward 50 yields setShow(true) with text 50.
                    when (isReward) {
                        true -> {
                            this.cpcListener?.setShow(rewardCpc.reward > 0)
                            this.cpcListener?.setRewardText(rewardCpc.reward)
                        }
                        false -> {
                            this.cpcListener?.setShow(false)
                            this.cpcListener?.setRewardText(0)
                        }
                    }
                    // Called after isPageFinished and the reward UI are set, so the listener sees
                    // the banner already clickable.
                    this.cpcListener?.onSuccess(this)
                }
            },
            error = {
                this.cpcListener?.requestNextCpc()
            }
        )
        // With a null base URL, the script is loaded as a data document with no origin. When the
        // script is null nothing is loaded, but requestWebCpc never calls this method with a null
        // or empty script.
        rewardCpc.script?.let { webScript ->
            this.webView?.loadDataWithBaseURL(
                null,
                webScript,
                "text/html",
                "UTF-8",
                null
            )
        }
        // The order matters: the WebView goes in first and the cover second, so the cover sits on
        // top.
        this@CpcApiQuantumbitView.addView(this.webView)
        this.addBannerClickCoverLayout(isReward, rewardCpc)
    }

    /**
     * Packs the click data into a parcel for CpcInAppBrowserActivity. If the context passed to the
     * isAvailable block is not an Activity, nothing is started.
     */
    internal fun openInAppBrowserActivity(
        clickID: String? = "",
        landingUrl: String,
        rewardDelay: Long = 0,
        reward: Int = 0,
        isReward: Boolean
    ) {
        val parcel = CpcInAppBrowserParcel(clickID, landingUrl, rewardDelay, reward, isReward)
        this.isAvailable(this@CpcApiQuantumbitView.weakContext) { context ->
            (context as? Activity)?.let { activity ->
                CpcInAppBrowserActivity.start(activity, parcel)
            }
        }
    }

    private object LogOpenOutBrowserHttps : () -> String {
        override fun invoke(): String = "$NAME -> openOutBrowser -> startWith -> https"
    }

    /**
     * Opens landingUrl in an external browsable app. FLAG_ACTIVITY_NEW_TASK is set because the
     * context used may not be an Activity.
     */
    internal fun openOutBrowser(
        clickID: String? = "",
        landingUrl: String,
        rewardDelay: Long = 0,
        reward: Int = 0,
        isReward: Boolean
    ) {
        LogTracer.i(LogOpenOutBrowserHttps)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl)).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        this.isAvailable(this.weakContext) { context ->
            context.startActivity(intent)
            // Only rewarded clicks with a positive reward schedule a claim. The non-reward path
            // relies on the defaults, reward 0 and isReward false, so it returns right after
            // startActivity.
            if (reward <= 0 || !isReward) {
                return@isAvailable
            }
            this.cpcListener?.let {
                // Hides the reward label and point text right away, so it is not offered again
                // while the delayed claim is pending.
                it.setShow(false)
                it.showBannerPointText(false)
                // For example, with rewardDelay 5000 and clickID "c1", requestReward("c1") is
                // attempted on the main thread about five seconds after the browser opens.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    requestRewardAfterDelay(this@CpcApiQuantumbitView, clickID)
                }, rewardDelay)
            }
        }
    }

    /**
     * Runs when the delayed post fires and calls requestReward through isAvailable again, since
     * the view may have been released during the delay.
     */
    private fun requestRewardAfterDelay(view: CpcApiQuantumbitView, clickId: String?) {
        view.isAvailable(view.weakContext) {
            view.requestReward(clickId)
        }
    }

    /**
     * Read once when the view is constructed, and used for every click on this view to choose the
     * external browser (true) or the in-app browser (false).
     */
    private var isQuantumbitOutBrowser: Boolean = AppConstants.Setting.CPC.isQuantumbitOutBrowser()

    /**
     * Non-rewarded clicks skip the server verify step and open the ad's own landing URL directly,
     * with no click ID.
     */
    private fun requestNoneRewardVerify(landingUrl: String, outBrowser: Boolean) {
        when (outBrowser) {
            true -> this.openOutBrowser(landingUrl = landingUrl, isReward = false)
            false -> this.openInAppBrowserActivity(landingUrl = landingUrl, isReward = false)
        }
    }

    private object LogRequestRewardMessage : () -> String {
        override fun invoke(): String = "$NAME -> requestReward"
    }

    private object LogRequestRewardSuccess : () -> String {
        override fun invoke(): String = "$NAME -> requestReward -> putInternalRewardCpc -> onSuccess"
    }

    /**
     * On a completed claim, shows the completion toast and then synchronizes the cash data store
     * so the new balance is picked up.
     */
    private object ShowRewardCompleteToast : (Context) -> Unit {
        override fun invoke(context: Context) {
            context.showToast(R.string.zenrovel_string_reward_cpc_complete_message)
            AppDataStore.Cash.synchronization()
        }
    }

    /**
     * Claims the reward for a click ID that postInternalRewardCpc returned earlier. A failure only
     * shows the failure's toast; it does not request another ad.
     */
    internal fun requestReward(clickID: String?) {
        LogTracer.i(LogRequestRewardMessage)
        ApiAdvertising.putInternalRewardCpc(
            clickID,
            object : IEnvelopeCallback<ResVoid> {
                override fun onFailure(failure: EnvelopeFailure) {
                    LogTracer.i { "$NAME -> requestReward -> putInternalRewardCpc -> onFailure : ${failure.toMessage}" }
                    this@CpcApiQuantumbitView
                        .isAvailable(this@CpcApiQuantumbitView.weakContext) { context ->
                            failure.showToast(context)
                        }
                }

                override fun onSuccess(success: ResVoid) {
                    LogTracer.i(LogRequestRewardSuccess)
                    this@CpcApiQuantumbitView
                        .isAvailable(this@CpcApiQuantumbitView.weakContext, ShowRewardCompleteToast)
                }
            }
        )
    }

    private object LogRewardVerifyFailure : () -> String {
        override fun invoke(): String = "$NAME -> requestBannerCPCVerify -> postInternalRewardCpc -> onFailure"
    }

    /**
     * Registers the click with the ad's cpcID and the device ad ID. The server's reply supplies
     * the clickID and landingUrl that are used from here on, instead of the landing URL in the ad
     * response. A failure both requests the next ad and shows a toast.
     */
    private fun requestRewardVerify(rewardCpc: ResRewardInternalCpc, outBrowser: Boolean) {
        ApiAdvertising.postInternalRewardCpc(
            trackID = rewardCpc.cpcID,
            adID = this.deviceAdid,
            object : IEnvelopeCallback<ResRewardCpcClick> {
                override fun onFailure(failure: EnvelopeFailure) {
                    LogTracer.i(LogRewardVerifyFailure)
                    this@CpcApiQuantumbitView
                        .isAvailable(this@CpcApiQuantumbitView.weakContext) { context ->
                            this@CpcApiQuantumbitView.cpcListener?.requestNextCpc()
                            failure.showToast(context)
                        }
                }

                override fun onSuccess(success: ResRewardCpcClick) {
                    LogTracer.i { "$NAME -> requestBannerCPCVerify -> postInternalRewardCpc -> onSuccess -> landingUrl : ${success.landingUrl}" }
                    this@CpcApiQuantumbitView
                        .isAvailable(this@CpcApiQuantumbitView.weakContext) { context ->
                            when (outBrowser) {
                                true -> {
                                    // A long toast is shown before the user leaves the app, since
                                    // in this path the reward is only claimed after rewardDelay.
                                    context.showToast(R.string.zenrovel_string_cpc_reward_click_message, Toast.LENGTH_LONG)
                                    this@CpcApiQuantumbitView
                                        .openOutBrowser(success.clickID, success.landingUrl, rewardCpc.rewardDelay, rewardCpc.reward, true)
                                }
                                false -> {
                                    this@CpcApiQuantumbitView
                                        .openInAppBrowserActivity(success.clickID, success.landingUrl, rewardCpc.rewardDelay, rewardCpc.reward, true)
                                }
                            }

                        }
                }
            }
        )
    }

    private object LogWebCpcFailure : () -> String {
        override fun invoke(): String = "$NAME -> requestWebCpc -> getInternalRewardCpc -> onFailure"
    }

    private object LogEmptyScript : () -> String {
        override fun invoke(): String = "$NAME -> requestWebCpc -> getInternalRewardCpc -> onSuccess -> { Script is Null or Empty }"
    }

    private object LogRewardAbleBoth : () -> String {
        override fun invoke(): String = "$NAME -> requestWebCpc -> getInternalRewardCpc -> onSuccess -> setting.rewardAble && success.rewardAble"
    }

    private object LogRewardNotAble : () -> String {
        override fun invoke(): String = "$NAME -> requestWebCpc -> getInternalRewardCpc -> onSuccess -> else"
    }

    /**
     * Fetches one ad for this device under the fixed type key "quantumbit_cpc". Any failure moves
     * on to the next ad.
     */
    private fun requestWebCpc() {
        ApiAdvertising.getInternalRewardCpc(
            this.deviceAdid, "quantumbit_cpc",
            object : IEnvelopeCallback<ResRewardInternalCpc> {
                override fun onFailure(failure: EnvelopeFailure) {
                    LogTracer.i(LogWebCpcFailure)
                    this@CpcApiQuantumbitView
                        .isAvailable(this@CpcApiQuantumbitView.weakContext) {
                            this@CpcApiQuantumbitView.cpcListener?.requestNextCpc()
                        }
                }

                override fun onSuccess(success: ResRewardInternalCpc) {
                    LogTracer.i { "$NAME -> requestWebCpc -> getInternalRewardCpc -> onSuccess -> ${success.rawValue}" }
                    this@CpcApiQuantumbitView
                        .isAvailable(this@CpcApiQuantumbitView.weakContext) {
                            // Cases are checked in order. An empty script skips the ad. Setting
                            // and ad both rewardable shows it rewarded. A rewardable setting with
                            // a non-rewardable ad skips it. A non-rewardable setting shows it
                            // unrewarded whatever the ad says; for example, setting false with an
                            // ad flag of true takes the else branch with isReward=false.
                            when {
                                success.script.isNullOrEmpty() -> {
                                    LogTracer.i(LogEmptyScript)
                                    this@CpcApiQuantumbitView.cpcListener?.requestNextCpc()
                                }
                                this@CpcApiQuantumbitView.setting.rewardAble && success.rewardAble -> {
                                    LogTracer.i(LogRewardAbleBoth)
                                    this@CpcApiQuantumbitView.initWebView(isReward = true, success)
                                }
                                this@CpcApiQuantumbitView.setting.rewardAble -> {
                                    this@CpcApiQuantumbitView.cpcListener?.requestNextCpc()
                                }
                                else -> {
                                    LogTracer.i(LogRewardNotAble)
                                    this@CpcApiQuantumbitView.initWebView(isReward = false, success)
                                }
                            }
                        }
                }
            }
        )
    }

    private object LogPauseMessage : () -> String {
        override fun invoke(): String = "$NAME -> onPause()"
    }

    /**
     * Lifecycle hooks here only log; the WebView itself is not paused or resumed.
     */
    override fun onPause() {
        LogTracer.i(LogPauseMessage)
    }

    private object LogResumeMessage : () -> String {
        override fun invoke(): String = "$NAME -> onResume()"
    }

    override fun onResume() {
        LogTracer.i(LogResumeMessage)
    }

    private object LogReleaseMessage : () -> String {
        override fun invoke(): String = "$NAME -> release()"
    }

    /**
     * Teardown: the listener is set to null first, so late network callbacks reach no listener.
     * The WebView is blanked, its cache cleared and it is destroyed before the reference is
     * dropped. A failure at any step is logged, and the steps after it are skipped.
     */
    override fun release() {
        LogTracer.i(LogReleaseMessage)
        runCatching {
            this.isPageFinished = false
            this.cpcListener = null
            this.webView?.loadUrl("about:blank")
            this.webView?.clearCache(true)
            this.webView?.removeAllViews()
            this.webView?.destroy()
            this.webView = null
            this.weakContext?.clear()
            this.weakContext = null
            this.removeAllViews()
        }.onFailure {
            LogTracer.e { "$NAME -> release() -> message { ${it.message} }" }
        }
    }

    private object LogRequestAdMessage : () -> String {
        override fun invoke(): String = "$NAME -> requestAD()"
    }

    private object LogDeviceAdidNotEmpty : () -> String {
        override fun invoke(): String = "$NAME -> requestAD() -> deviceAdid not empty"
    }

    private object LogDeviceAdidEmpty : () -> String {
        override fun invoke(): String = "$NAME -> requestAD() -> deviceAdid empty"
    }

    /**
     * An empty advertising ID means no ad can be requested, so the slot moves to the next ad.
     * Exceptions thrown while dispatching the request do the same.
     */
    override fun requestAD() {
        try {
            LogTracer.i(LogRequestAdMessage)
            when (this.deviceAdid.isNotEmpty()) {
                true -> {
                    LogTracer.i(LogDeviceAdidNotEmpty)
                    this.requestWebCpc()
                }
                false -> {
                    LogTracer.i(LogDeviceAdidEmpty)
                    this.cpcListener?.requestNextCpc()
                }
            }
        } catch (e: Exception) {
            this.cpcListener?.requestNextCpc()
        }
    }
}
