/*
 * Forwards each finished page to the owning CoochaLogWebView, which uses it to load the next
 * queued log URL; page starts and URL overrides keep the default WebViewClient behaviour.
 */
package com.calsaren.webview

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

class CoochaLogWebViewClient(private val webView: CoochaLogWebView?) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        webView?.onPageFinished(url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return super.shouldOverrideUrlLoading(view, url)
    }
}
