/*
 * Hosts shop pages in a WebView wired to CoochaWebViewClient and CustomChromeClient, with most
 * public accessors passing values straight through to those two clients. When the chrome client
 * holds popup windows, loadUrl and reload act on the newest popup in windowStack instead of this
 * view, and detaching blanks the popups before the main page. The view requires an Activity
 * context and exposes CoochaJsBridge to page scripts as CoochaClient. After destroy, loadUrl and
 * reload do nothing and any pending JavaScript dialog result is cancelled.
 */
package com.calsaren.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.WebviewSchemaVo
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.ClickListener
import com.calsaren.listener.TextActionListener
import com.calsaren.outlet.WebViewHelper
import com.calsaren.util.Logger
import com.calsaren.view.TwoButtonDialog
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

@SuppressLint("SetJavaScriptEnabled")
class CustomWebView : WebView {
    var coochaWebViewClient: CoochaWebViewClient? = null
        private set
    var coochaWebChromeClient: CustomChromeClient? = null
        private set
    private var destroyed = false

    var isAnimated = false

    var moveY = 0
    var transY = 0f

    var beforeScrollY = 0

    var isChanged = false

    private lateinit var context: Context

    val firstUrl: String?
        get() = coochaWebViewClient?.firstUrl

    val isShowPopupContainer: Boolean
        get() = coochaWebChromeClient?.popupOpen ?: false

    val html: String?
        get() = coochaWebViewClient?.getHtml()

    constructor(context: Context) : super(context) {
        this.context = context
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        init(context)
    }

    @SuppressLint("NewApi")
    fun init(context: Context) {
        // The cast throws ClassCastException unless the view is built with an Activity context.
        coochaWebViewClient = CoochaWebViewClient(this, context as Activity)
        coochaWebChromeClient = CustomChromeClient(context)
        setWebViewClient(coochaWebViewClient!!)
        setWebChromeClient(coochaWebChromeClient!!)

        // A zoom setup failure is logged and does not stop the remaining settings from being
        // applied.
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

        // Insecure subresources on HTTPS pages follow the WebView's compatibility rules rather
        // than being always allowed.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)

        // Page scripts can reach CoochaJsBridge methods through the global name CoochaClient.
        addJavascriptInterface(CoochaJsBridge(context), "CoochaClient")

        // Drop the WebView marker and version tokens, then append the app tag
        try {
            // Example: "A (Linux; wv) B Version/4.0 C" splits into A, (Linux), B, Version/4.0, C.
            // The Version token is dropped, giving "A (Linux) B C Coocha", because each kept word
            // adds a trailing space.
            val userAgent = settings.userAgentString
                    .replace("; wv", "")
                    .split(" ")
            var phoneUserAgent = ""
            for (word in userAgent) {
                // The prefix test is case-insensitive, using the default locale for lowercasing.
                if (!word.lowercase(Locale.getDefault()).startsWith("version")) {
                    phoneUserAgent += "$word "
                }
            }

            val customUserAgent = "${phoneUserAgent}Coocha"

            settings.setUserAgentString(customUserAgent)

        } catch (ex: Exception) {
        }
    }

    override fun loadUrl(url: String) {
        if (destroyed)
            return
        // Navigation goes to the topmost popup so a page opened in a new window stays in front;
        // when peekLast returns null the call does nothing.
        if (coochaWebChromeClient != null && coochaWebChromeClient!!.hasPopupViews()) {
            coochaWebChromeClient!!.windowStack.peekLast()?.loadUrl(url)
        } else
            super.loadUrl(url)
    }

    override fun reload() {
        if (destroyed)
            return
        if (coochaWebChromeClient != null && coochaWebChromeClient!!.hasPopupViews()) {
            coochaWebChromeClient!!.windowStack.peekLast()?.reload()
        } else
            super.reload()
    }

    override fun onDetachedFromWindow() {
        detatchedStopLoading()
        super.onDetachedFromWindow()
    }

    override fun destroy() {
        destroyed = true
        // Cancelling the held result resolves an open JavaScript dialog so the page is not left
        // waiting on a view that is being torn down.
        if (coochaWebChromeClient != null
            && coochaWebChromeClient!!.pendingJsResult != null
        ) {
            val result = coochaWebChromeClient!!.pendingJsResult
            result!!.cancel()
            coochaWebChromeClient!!.pendingJsResult = null
        }
        super.destroy()
    }

    /**
     * Recurses into the newest popup first, then blanks this view through super.loadUrl, which
     * skips both the destroyed check and the popup redirect of loadUrl.
     */
    fun detatchedStopLoading() {
        if (coochaWebChromeClient != null && coochaWebChromeClient!!.hasPopupViews()) {
            val w = coochaWebChromeClient!!.windowStack.peekLast()
            w?.detatchedStopLoading()
        }
        super.loadUrl("about:blank")
    }

    fun clearMarKetUrl() {
        coochaWebViewClient?.clearMarKetUrl()
    }

    fun closePopupWindow() {
        coochaWebChromeClient?.closePopup()
    }

    fun getOnProgressChangedListener(): ClickListener? {
        return coochaWebChromeClient?.progressListener
    }

    fun setOnProgressChangedListener(onProgressChangedListener: ClickListener?) {
        coochaWebChromeClient?.progressListener = onProgressChangedListener
    }

    fun getOnUrlChangedListener(): TextActionListener? {
        return coochaWebViewClient?.urlChangedListener
    }

    fun setOnUrlChangedListener(onUrlChangedListener: TextActionListener?) {
        coochaWebViewClient?.urlChangedListener = onUrlChangedListener
    }

    fun getShopName(): String? {
        return coochaWebViewClient?.shopName
    }

    fun setShopName(shopName: String?) {
        coochaWebViewClient?.shopName = shopName
    }

    /**
     * Setting sid stores the same value on the view client and as the chrome client's pendingUrl.
     */
    var sid: String?
        get() = coochaWebViewClient?.sid
        set(sid) {
            coochaWebViewClient?.sid = sid
            coochaWebChromeClient?.pendingUrl = sid
        }

    fun getSchemaDataList(): ArrayList<WebviewSchemaVo.WebviewSchemaData>? {
        return coochaWebViewClient?.schemaDataList
    }

    fun setSchemaDataList(list: ArrayList<WebviewSchemaVo.WebviewSchemaData>?) {
        coochaWebViewClient?.schemaDataList = list
    }

    fun setClickLogData(data: ClickShopData?) {
        coochaWebViewClient?.setClickShopData(data)
    }

    fun setHtml(html: String?, baseUrl: String?) {
        coochaWebViewClient?.setHtml(this, baseUrl, html)
    }

    /**
     * Applies the default text zoom only when firstUrl shares its host with
     * GlobalSettings.getWebUrl(). A malformed URL on either side skips the zoom, and firstUrl is
     * stored on the client in every case, empty or null included.
     */
    fun setFirstUrl(firstUrl: String?) {
        if (!TextUtils.isEmpty(firstUrl)) {
            val currentFirstUrl = GlobalSettings.getWebUrl()
            try {
                val u1 = URL(firstUrl)
                val u2 = URL(currentFirstUrl)
                if (u1.host == u2.host) {
                    WebViewHelper.INSTANCE.applyDefaultTextZoom(settings)
                }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }
        }
        coochaWebViewClient?.firstUrl = firstUrl
    }

    /**
     * Overridden only to widen visibility to public; behaviour is unchanged.
     */
    public override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
    }

    companion object {

        private fun dismissTwoButtonDialog(twoButtonDialog: TwoButtonDialog, view: View) {
            twoButtonDialog.dismiss()
        }
    }
}
