/*
 * Sets up a WebView for the mart pages: init installs its own WebViewClient, the
 * DialogChromeClient for JS dialogs, and a LowestPriceMartJsBridge that page script reaches as
 * CoochaClient. init must run after construction and before pages load, and the constructor
 * context must be an Activity because init casts it. setWebViewCookie writes session and device
 * cookies for a given URL, and destroy answers any unresolved JS dialog before tearing down the
 * view and dropping the client's listener.
 */
package com.calsaren.webview.lowest_price_mart

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.calsaren.global.GlobalApplication
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.util.Logger
import com.calsaren.webview.CoochaJavascriptCallbackInterface
import com.calsaren.webview.lowest_price_mart.listener.LowestPriceMartListener
import com.calsaren.webview.lowest_price_mart.listener.MartCategoryListener

class LowestPriceMartWebView : WebView {

    /**
     * Set by every constructor; init casts it to Activity.
     */
    private lateinit var mContext: Context
    private var chromeClient: DialogChromeClient? = null
    private var client: LowestPriceMartWebViewClient? = null

    override fun destroy() {
        // A dialog still waiting would leave the page's JsResult unanswered, so it is cancelled
        // before the WebView goes away.
        if (chromeClient != null) {
            if (chromeClient!!.pendingResult != null) {
                chromeClient!!.pendingResult!!.cancel()
                chromeClient!!.pendingResult = null
            }
        }

        super.destroy()

        // Clears the listener so page callbacks arriving after destroy no longer reach it.
        if (client != null) client!!.destroy()
    }

    fun init(webViewListener: CoochaJavascriptCallbackInterface?, categoryListener: MartCategoryListener?, martListener: LowestPriceMartListener?) {
        client = LowestPriceMartWebViewClient()
        client!!.setOnLowestPriceMartListener(martListener)
        chromeClient = DialogChromeClient(mContext as Activity)

        this.webViewClient = client!!
        this.webChromeClient = chromeClient
        // Script sees this object as window.CoochaClient only on pages loaded after this call.
        this.addJavascriptInterface(LowestPriceMartJsBridge(webViewListener, categoryListener), "CoochaClient")

        val settings = this.settings
        // Zoom setters are wrapped so a failure is logged and the remaining setup still runs.
        try {
            settings.setSupportZoom(false)
            settings.builtInZoomControls = false
        } catch (e: Exception) {
            Logger.logException(e)
        }

        settings.pluginState = WebSettings.PluginState.ON
        settings.javaScriptEnabled = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.displayZoomControls = false
        // Compatibility mode lets https pages load some http content instead of blocking all of
        // it.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        val cookieManager = CookieManager.getInstance()
        // Third-party cookies are allowed for this view only.
        cookieManager.setAcceptThirdPartyCookies(this, true)


        settings.defaultTextEncodingName = "UTF-8"
        // Every resource is fetched from the network rather than the cache.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        val dbPath = context.applicationContext.getDir("database", Context.MODE_PRIVATE).path
    }

    override fun loadUrl(url: String) {
        super.loadUrl(url)
        Logger.trace("LowestPriceMartWebView loadUrl " + url)
    }

    /**
     * Nothing is written for a null or empty url. withEncodeMid and withMdid each add their own
     * cookie, and any true flag also adds the token, mdtypeCgCid=A, the app version and the OS
     * release; withAuth alone writes four cookies, withMdid alone five.
     */
    fun setWebViewCookie(withAuth: Boolean, withEncodeMid: Boolean, withMdid: Boolean, url: String?) {
        if (!TextUtils.isEmpty(url)) {
            val syncManager = CookieSyncManager.createInstance(GlobalApplication.Companion.context)
            syncManager.startSync()
            val cookieManager = CookieManager.getInstance()

            if (withEncodeMid) {
                cookieManager.setCookie(url, "encodeMid=" + GlobalSettings.getEncodeMid())
            }
            if (withMdid) {
                cookieManager.setCookie(url, "mdid=" + CouponUtils.getHashedAndroidId(GlobalApplication.Companion.context))
            }
            if (withMdid || withEncodeMid || withAuth) {
                cookieManager.setCookie(url, "tokenAuthkey=" + GlobalSettings.getTokenAuthKey())
                cookieManager.setCookie(url, "mdtypeCgCid=A")
                cookieManager.setCookie(url, "appVersion=" + CouponUtils.getAppVersionName())
                cookieManager.setCookie(url, "browsVersion=" + Build.VERSION.RELEASE)
            }

            // sync() after stopping asks for the cookies set above to be written out.
            syncManager.stopSync()
            syncManager.sync()
        }
    }

    constructor(context: Context) : super(context) {
        this.mContext = context
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        this.mContext = context
    }

    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {
        this.mContext = context
    }

    /**
     * The four-argument WebView constructor exists only from API 21.
     */
    @TargetApi(21)
    constructor(context: Context, attr: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(context, attr, defStyle, defStyleRes) {
        this.mContext = context
    }
}
