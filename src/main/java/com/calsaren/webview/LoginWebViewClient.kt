/*
 * Serves as the WebViewClient for login pages. It reports page start and finish URLs to a
 * ConnectShopDetailActivity and stops loads that use other schemes in views without an id.
 * activity stays null for any other context, and then the callbacks only log.
 */
package com.calsaren.webview

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.os.Message
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.calsaren.activity.ConnectShopDetailActivity
import com.calsaren.util.Logger

class LoginWebViewClient : WebViewClient {

    var activity: ConnectShopDetailActivity? = null

    constructor(context: Context?) : super() {
        if (context is ConnectShopDetailActivity) this.activity = context
    }

    override fun onFormResubmission(view: WebView, dontResend: Message, resend: Message) {
        // A form POST is always resent without asking the user.
        resend.sendToTarget()
    }

    override fun onLoadResource(view: WebView, url: String) {
        try {
            super.onLoadResource(view, url)
        } catch (e: Throwable) {
            Logger.logError("onLoadResource ERROR!!!!!")
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // Finished pages go to onLoginUrlLoaded, and started pages go to onPageLoaded.
        activity?.onLoginUrlLoaded(url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Logger.trace("LoginWebViewClient onPageStarted $url")
        if (activity != null && url != null) activity!!.onPageLoaded(url)
    }

    override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
        try {
            super.onReceivedHttpAuthRequest(view, handler, host, realm)
        } catch (e: Throwable) {
            Logger.logError("onReceivedHttpAuthRequest ERROR!!!!!")
        }
    }

    // http, https, javascript, about:blank 이외의 주소는 로딩을 중지한다
    @TargetApi(21)
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        // Only views that were never given an id are filtered.
        if (view.id == View.NO_ID) {
            val url = request.url.toString()
            if (!url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith("javascript:") && "about:blank" != url) {
                // This callback runs off the UI thread, so stopLoading is posted to the UI thread.
                // It is skipped when activity is null.
                activity?.runOnUiThread {
                    if (!activity!!.isFinishing) {
                        view.stopLoading()
                    }
                }
                try {
                    // The calling thread then waits 500 ms; an interrupt is printed and ignored.
                    Thread.sleep(500)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                // Null lets WebView handle the request itself, so the posted stopLoading is what
                // halts the page.
                return null
            }
        }

        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        Logger.trace("LoginWebViewClient shouldOverrideUrlLoading $url")
        // The default result is false, so WebView loads the URL itself.
        return super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * Older overload that takes the URL string and applies the same scheme rule.
     */
    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        if (view.id == View.NO_ID && !url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith("javascript:") && "about:blank" != url) {
            activity?.runOnUiThread {
                if (!activity!!.isFinishing) {
                    view.stopLoading()
                }
            }
            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            return null
        }

        return super.shouldInterceptRequest(view, url)
    }
}
