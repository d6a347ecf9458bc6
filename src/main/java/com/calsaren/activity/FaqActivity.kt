/*
 * Shows the FAQ page in a web view, where the back key moves through the page history before it
 * leaves the screen.
 */
package com.calsaren.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.CalsaRen.R
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.global.GlobalSettings
import com.calsaren.webview.CustomWebView

class FaqActivity : ActionBarSubActivity() {
    var webView: CustomWebView? = null

    override fun onBackPressed() {
        // Goes back to the previous web page while there is history, and otherwise closes the
        // activity.
        if (webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_faq)
        // The view id comes from com.fsn.cauly.R rather than the app's own R.
        webView = findViewById<View>(com.fsn.cauly.R.id.webview) as CustomWebView
        val url = GlobalSettings.getFaqUrl()
        // Nothing is loaded when the stored FAQ URL is empty.
        if (!TextUtils.isEmpty(url)) {
            webView!!.loadUrl(url)
        }
    }
}
