/*
 * Shows the phone verification page from GlobalSettings in a CustomWebView and routes the back key
 * through it: an open popup closes first, then web history steps back, and only when neither
 * applies does the activity handle back itself. An empty URL leaves the view blank.
 */
package com.calsaren.activity

import android.os.Bundle
import android.text.TextUtils
import com.CalsaRen.R
import com.calsaren.base.ActionBarSubActivity
import com.calsaren.global.GlobalSettings
import com.calsaren.webview.CustomWebView

class PhoneNumberVerifyActivity : ActionBarSubActivity() {
    private var webView: CustomWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_number_verify)
        webView = findViewById(R.id.webview)
        val url = GlobalSettings.getPhoneVerifyUrl()
        if (!TextUtils.isEmpty(url)) {
            webView!!.loadUrl(url)
        }
    }

    override fun onBackPressed() {
        if (webView!!.isShowPopupContainer) {
            webView!!.closePopupWindow()
            return
        }
        if (webView!!.canGoBack()) {
            webView!!.goBack()
            return
        }
        super.onBackPressed()
    }
}
