/*
 * Exposes seven page-callable methods. Each forwards to the same-named method of webViewListener
 * and does nothing when that listener is null.
 */
package com.calsaren.webview.lowest_price_mart

import android.webkit.JavascriptInterface
import com.calsaren.webview.CoochaJavascriptCallbackInterface
import com.calsaren.webview.lowest_price_mart.listener.MartCategoryListener

/**
 * 최저가 마트 웹페이지의 "CoochaClient" 호출을 화면의 리스너로 넘긴다.
 */
class LowestPriceMartJsBridge(
    private val webViewListener: CoochaJavascriptCallbackInterface?,
    val categoryListener: MartCategoryListener?
) {
    @JavascriptInterface
    fun error(messageType: Int) {
        webViewListener?.error(messageType)
    }

    @JavascriptInterface
    fun next() {
        webViewListener?.next()
    }

    @JavascriptInterface
    fun sendOutLink(address: String?) {
        webViewListener?.sendOutLink(address)
    }

    @JavascriptInterface
    fun sendResult() {
        webViewListener?.sendResult()
    }

    @JavascriptInterface
    fun setResult(data: String?) {
        webViewListener?.setResult(data)
    }

    @JavascriptInterface
    fun startAppLogin() {
        webViewListener?.startAppLogin()
    }

    @JavascriptInterface
    fun success() {
        webViewListener?.success()
    }
}
