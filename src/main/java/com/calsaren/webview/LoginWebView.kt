/*
 * Login WebView pairing LoginWebViewClient with PopupChromeClient, with JavaScript, storage, zoom
 * and multi-window settings and CoochaJsBridge exposed as CoochaClient. Detaching or stopping
 * first loads an empty URL, and after destroy every loadUrl call is ignored.
 */
package com.calsaren.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.calsaren.util.Logger

@SuppressLint("SetJavaScriptEnabled")
class LoginWebView : WebView {
    var mCustomeWebViewClient: LoginWebViewClient? = null
    var mCustomWebChromeClient: PopupChromeClient? = null

    private var destroyed = false

    val isShowPopupContainer: Boolean
        get() = mCustomWebChromeClient?.isPopupOpen ?: false

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    @SuppressLint("NewApi")
    fun init(context: Context) {
        mCustomeWebViewClient = LoginWebViewClient(context)
        mCustomWebChromeClient = PopupChromeClient(context)
        setWebViewClient(mCustomeWebViewClient!!)
        setWebChromeClient(mCustomWebChromeClient)

        // A failure enabling zoom is logged and the other settings still apply.
        try {
            settings.setSupportZoom(true)
            settings.setBuiltInZoomControls(true)
        } catch (e: Exception) {
            Logger.logException(e)
        }

        settings.pluginState = WebSettings.PluginState.ON
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportMultipleWindows(true)
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.databaseEnabled = true
        settings.domStorageEnabled = true

        context.getDir("webview.db", Context.MODE_PRIVATE).path

        settings.displayZoomControls = false

        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)

        addJavascriptInterface(CoochaJsBridge(context), "CoochaClient")
    }

    override fun loadUrl(url: String) {
        if (destroyed)
            return
        super.loadUrl(url)
    }

    override fun onDetachedFromWindow() {
        stopLoading()
        super.onDetachedFromWindow()
    }

    /**
     * Routes through the overridden loadUrl, so after destroy only super.stopLoading runs.
     */
    override fun stopLoading() {
        loadUrl("")
        super.stopLoading()
    }

    override fun destroy() {
        destroyed = true
        super.destroy()
    }

    /**
     * Wipes session state for a fresh login. It stops the page, clears the cache (disk files
     * included) and the back history, then removes all cookies and flushes the removal to storage.
     * The cookie store is process-wide, so every WebView in the app loses its cookies too.
     */
    fun clearCache() {
        stopLoading()
        clearCache(true)
        clearHistory()
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    fun closePopupWindow() {
        mCustomWebChromeClient?.closePopup()
    }

    companion object
}
