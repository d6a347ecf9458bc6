package com.calsaren

import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import com.CalsaRen.R
import com.calsaren.webview.LoginWebView

/**
 * Activity for manually testing logging in
 */
@VisibleForTesting
class AutoLoginTestActivity : AppCompatActivity() {
    var webView: LoginWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_login_test)
        // The layout must contain a LoginWebView with this id, or the !! calls below throw.
        webView = findViewById(R.id.webview_login)
        webView!!.clearCache()
        // Falls back to a blank page when no URL extra was passed.
        webView!!.loadUrl(intent.getStringExtra(KEY_URL_TO_LOAD) ?: "about:blank")
    }

    companion object {
        /** Pass in this key to load a url on the webview */
        const val KEY_URL_TO_LOAD = "KEY_URL_TO_LOAD"
    }
}
