/*
 * Sends each link the page navigates to out through an ACTION_VIEW intent, then closes the
 * activity with RESULT_OK. If launching fails, the default handling lets the WebView load the link
 * itself.
 */
package com.calsaren.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

class CoochaNoticeWebViewClient(var activity: Activity) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return try {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            activity.startActivity(browserIntent)
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            super.shouldOverrideUrlLoading(view, url)
        }
    }
}
