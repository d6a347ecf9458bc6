/*
 * Loads a login page in a WebView, watches page loads for the app's own callback URL, and then
 * posts a point transaction using the session key taken from that URL. Callers open it through
 * start, which passes the parcel whose login URL and exchange item id onCreate reads; if the
 * parcel is missing, the activity ends with an error snackbar. The WebViewClient drives the flow.
 * shouldOverrideUrlLoading shows the progress layout when a callback URL is about to load.
 * onPageFinished either hides that layout for ordinary pages or extracts the query parameters,
 * starts the transfer and records callbackUrl. callbackUrl and the progress layout's visibility
 * are the shared state that onBackPressed reads to decide whether back is ignored, moves the
 * WebView back, or exits with result 30002.
 */
package com.zenrovel.sdk.cashbutton.ui.common.naverpay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenrovel.sdk.cashbutton.CashButtonSetting
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.parcel.NaverWebBrowserParcel
import com.zenrovel.sdk.cashbutton.core.extension.extraParcel
import com.zenrovel.sdk.cashbutton.core.extension.isAlive
import com.zenrovel.sdk.cashbutton.core.extension.showSnackBar
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiNaverPay
import com.zenrovel.sdk.cashbutton.databinding.AvtcbLyNaverLoginWebBrowserActivityBinding
import com.zenrovel.sdk.cashbutton.support.ViewExtension.setGone
import com.zenrovel.sdk.cashbutton.support.ViewExtension.setVisible
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import com.zenrovel.sdk.cashbutton.ui.common.base.AppBaseActivity

@SuppressLint("SetJavaScriptEnabled")
internal class NaverLoginWebBrowserActivity : AppBaseActivity<AvtcbLyNaverLoginWebBrowserActivityBinding>() {

    companion object {
        val NAME: String = NaverLoginWebBrowserActivity::class.java.simpleName
        const val CODE = "00000"

        fun start(activity: Activity, parcel: NaverWebBrowserParcel, animated: Boolean) {
            val naverLoginWebIntent = Intent(activity, NaverLoginWebBrowserActivity::class.java)
            // FLAG_ACTIVITY_FORWARD_RESULT makes any result set here go to the activity that
            // launched the caller, not to the caller itself.
            naverLoginWebIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            // This key must match the one onCreate passes to extraParcel, or the activity finishes
            // with the error snackbar.
            naverLoginWebIntent.putExtra("parcel:naver-web-browser", parcel)
            activity.start(
                intent = naverLoginWebIntent,
                transitionType = ActivityTransitionType.NONE.value,
                animated = animated
            )
        }
    }

    private val apiName = CashButtonSetting.appApiName
    /**
     * Every "api" in the setting is replaced, so "api-dev" becomes "cashmore-dev". A null or empty
     * setting gives "cashmore". The result is the host label that checkCallbackUrl requires.
     */
    private val cashMoreApiName = if (apiName.isNullOrEmpty()) "cashmore" else apiName.replace("api", "cashmore")

    private var loginUrl = ""
    /**
     * Comes from the parcel and is used only for the result extra when back exits. The transfer
     * uses the id read from the callback URL instead.
     */
    private var exchangeItemId = ""
    /**
     * Stays empty until a callback page finishes. Once it is set, onPageFinished stops checking
     * and back presses are ignored.
     */
    private var callbackUrl = ""

    private fun loadUrl(url: String) {
        // JavaScript and the client are set before loading, so the very first page already reports
        // through naverWebClient.
        binding?.avtCpNlwbaWebView?.settings?.javaScriptEnabled = true
        binding?.avtCpNlwbaWebView?.webViewClient = naverWebClient
        binding?.avtCpNlwbaWebView?.loadUrl(url)
    }

    /**
     * code only appears in the log. The activity finishes from the block handed to showSnackBar,
     * not right away.
     */
    private fun onFailureFinish(code: Int = 1) {
        LogTracer.e { "${activityName} -> onFailureFinish($code)" }
        showSnackBar(R.string.zenrovel_string_message_error_common) {
            finish()
        }
    }

    private fun transferNaverPoint(sessionKey: String, exchangeItemId: String) {
        ApiNaverPay.postTransaction(
            sessionKey = sessionKey,
            exchangeItemId = exchangeItemId,
            callback = object : IEnvelopeCallback<ResVoid> {
                override fun onSuccess(data: ResVoid) {
                    // Nothing is started unless available is true and the activity from
                    // weakActivity passes isAlive.
                    if (available) {
                        weakActivity?.get()?.let {
                            if (it.isAlive) {
                                LogTracer.i {
                                    "${activityName} -> transferNaverPoint -> postTransaction -> success : ${data.rawValue}"
                                }
                                NaverPayCompleteActivity.start(
                                    activity = it,
                                    animated = true
                                )
                                AppDataStore.Cash.synchronization()
                            }
                        }
                    }
                }

                override fun onFailure(failure: EnvelopeFailure) {
                    if (available) {
                        LogTracer.i {
                            "${activityName} -> transferNaverPoint -> postTransaction -> failure"
                        }
                        weakActivity?.get()?.let {
                            if (it.isAlive) {
                                // Sets the same 30002 result and exchangeItemID extra that a
                                // back-press exit produces. finish runs only from the dialog's
                                // block.
                                setResult(30002, Intent().apply {
                                    putExtra("exchangeItemID", exchangeItemId)
                                })
                                failure.showDialog(it) {
                                    finish()
                                }
                            }
                        }
                    }
                }
            }
        )
    }

    private val naverWebClient = object : WebViewClient() {
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            val url = compatUrl(view = view, request = request)
            LogTracer.i { "$activityName -> naverWebClient -> onReceivedError -> url: $url" }
            super.onReceivedError(view, request, error)
        }

        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            val url = compatUrl(view = view, request = request)
            LogTracer.i {
                "${activityName} -> naverWebClient -> shouldInterceptRequest -> url: $url"
            }
            // Returns the default, so requests are only logged and never replaced.
            return super.shouldInterceptRequest(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            LogTracer.i { "$activityName -> naverWebClient -> onPageFinished -> url: $url" }
            // Checks for the callback only while none has been handled yet, so a second load of
            // the callback page cannot post a second transaction.
            if (callbackUrl.isEmpty()) {
                LogTracer.i {
                    "${activityName} -> naverWebClient -> onPageFinished -> callBack isEmpty -> apiName : $apiName, cashMoreApiName : $cashMoreApiName"
                }
                if (checkCallbackUrl(url)) {
                    val uri = Uri.parse(url)
                    // A missing parameter becomes an empty string, and the transfer still goes
                    // ahead with that value.
                    val sessionKey = uri.getQueryParameter("session_key") ?: ""
                    val transExchangeItemId = uri.getQueryParameter("exchangeItemID") ?: ""
                    // the session key is masked so it never reaches the log
                    LogTracer.i { "${activityName} -> naverWebClient -> onPageFinished -> check callbackUrl -> session_key : ${if (sessionKey.isEmpty()) "" else "***"}, exchangeItemID : $transExchangeItemId" }
                    transferNaverPoint(sessionKey = sessionKey, exchangeItemId = transExchangeItemId)
                    // The URL cannot be null here, because checkCallbackUrl returned false for
                    // null.
                    callbackUrl = url!!
                } else {
                    LogTracer.i { "${activityName} -> naverWebClient -> onPageFinished -> check callbackUrl: false" }
                    // Hiding the progress layout after an ordinary page lets back presses work
                    // again. After a callback page, the layout is left visible.
                    binding?.avtCpNlwbaProgressLayout?.setGone()
                    super.onPageFinished(view, url)
                }
            } else {
                super.onPageFinished(view, url)
            }
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            val url = compatUrl(view = view, request = request)
            LogTracer.i {
                "${activityName} -> naverWebClient -> shouldOverrideUrlLoading -> url: $url"
            }
            // Showing progress here blocks back presses from the moment the callback navigation
            // starts until onPageFinished handles it.
            if (checkCallbackUrl(url)) {
                binding?.avtCpNlwbaProgressLayout?.setVisible()
            }
            // Returns the default, so the WebView loads every URL itself, the callback included.
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            val url = compatUrl(view = view, request = request)
            LogTracer.i { "$activityName -> naverWebClient -> onReceivedHttpError -> url: $url" }
            super.onReceivedHttpError(view, request, errorResponse)
        }

        private fun compatUrl(view: WebView?, request: WebResourceRequest?): String {
            // view is ignored. A null request yields the text "null", which has no scheme and so
            // never counts as a callback.
            return request?.url.toString()
        }


        // A URL counts as the callback only if the scheme is http or https, the host is exactly
        // "<cashMoreApiName>.zenrovel.com" (ignoring case) and the path starts with
        // "/callback/naverpay". A null URL is never a callback.
        private fun checkCallbackUrl(url: String?): Boolean {
            return url?.let {
                val uri = Uri.parse(it)
                val scheme = uri.scheme?.lowercase()
                (scheme == "http" || scheme == "https") &&
                        uri.host.equals("${cashMoreApiName}.zenrovel.com", ignoreCase = true) &&
                        (uri.path?.startsWith("/callback/naverpay") == true)
            } ?: run {
                false
            }
        }
    }


    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        LogTracer.i { "${activityName} -> onBackPressed" }
        // While progress is showing, the press is only logged and super is not called, so nothing
        // happens.
        if (binding?.avtCpNlwbaProgressLayout?.visibility == View.VISIBLE) {
            LogTracer.i { "${activityName} -> onBackPressed -> isShowing" }
        } else {
            // Case 1 - callback
            if (callbackUrl.isNotEmpty()) {
                LogTracer.i { "${activityName} -> onBackPressed -> callbackUrl is Not Empty" }
                // Returns without super, so once the transfer has started the user cannot leave by
                // back.
                return
            }

            // Steps back through the WebView history first and leaves only when no history
            // remains.
            if (binding?.avtCpNlwbaWebView?.canGoBack() == true) {
                LogTracer.i { "${activityName} -> onBackPressed -> canGoBack:true" }
                binding?.avtCpNlwbaWebView?.goBack()
            } else {
                LogTracer.i { "${activityName} -> onBackPressed -> canGoBack:false" }
                setResult(30002, Intent().apply {
                    putExtra("exchangeItemID", exchangeItemId)
                })
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Progress starts visible, so back is ignored until the first ordinary page finishes.
        binding?.avtCpNlwbaProgressLayout?.setVisible()
        binding?.avtCpNlwbaErrorConfirmButton?.setOnClickListener {
            finish()
        }

        // The cast allows null, so a missing or absent extra goes to onFailureFinish without
        // loading anything.
        val extraParcel =
            extraParcel(key = "parcel:naver-web-browser") as NaverWebBrowserParcel?
        extraParcel?.run {
            this@NaverLoginWebBrowserActivity.loginUrl = this.loginUrl
            this@NaverLoginWebBrowserActivity.exchangeItemId = this.exchangeItemId
            this@NaverLoginWebBrowserActivity.loadUrl(this.loginUrl)
        } ?: run {
            onFailureFinish()
        }
    }
}
