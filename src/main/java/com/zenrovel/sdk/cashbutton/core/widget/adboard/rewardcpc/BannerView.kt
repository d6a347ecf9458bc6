/*
 * Base for reward CPC banner views that show ad pages in a WebView and hand link taps off to other
 * apps. Subclasses supply the listener, the setting and the request, release and lifecycle hooks.
 * getWebView builds a configured WebView, and getWebViewClient routes page-finish and URL-load
 * events to the callbacks it is given. openDeepLinkBrowserActivity turns a URL into an Intent,
 * starts it through isAvailable, and returns whether the URL was handled. init() should run before
 * any launch so weakContext is set; otherwise launches fall back to the view's own context.
 */
package com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import com.zenrovel.sdk.cashbutton.core.entity.settings.RewardCPCSetting
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.common.RewardCpcListener
import com.zenrovel.sdk.cashbutton.core.widget.adboard.rewardcpc.common.RewardCpcWebViewClient
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

internal abstract class BannerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1,
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Read from the stored account preferences on every access, not cached here.
     */
    val deviceAdid: String
        get() = PrefRepository.Account.adid

    //region init
    var weakContext: WeakReference<Context>? = null

    abstract var cpcListener: RewardCpcListener?
    abstract val setting: RewardCPCSetting

    abstract fun requestAD()

    abstract fun release()
    abstract fun onResume()
    abstract fun onPause()

    /**
     * Calling this again replaces the reference with the current context.
     */
    fun init() {
        this.weakContext = WeakReference(context)
    }

    /**
     * The returned view only carries width and height layout params for this RelativeLayout, so
     * the caller must still add it to a parent. Zoom is off, while JavaScript, DOM storage,
     * script-opened windows and geolocation are on, and overview mode fits wide pages to the view
     * width.
     */
    fun getWebView(
        width: Int,
        height: Int
    ): WebView {
        val webView = WebView(context)
        webView.layoutParams = LayoutParams(width, height)
        webView.isVerticalScrollBarEnabled = false //항상 세로 스크롤바를 비활성화
        webView.isHorizontalScrollBarEnabled = false //항상 가로 스크롤바를 비활성화
        webView.settings.apply {
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            loadWithOverviewMode = true
            setGeolocationEnabled(true)
        }
        // Keeps an https page from loading http scripts; its http images still load.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        return webView
    }

    /**
     * The client is tagged with this class name, and canSelectable and error go straight to the
     * base client, which reports error statuses through error.
     */
    fun getWebViewClient(
        canSelectable: Boolean = false,
        onFinish: (() -> Unit)? = null,
        onUrlClick: ((url: String) -> Boolean)? = null,
        error: () -> Unit
    ): RewardCpcWebViewClient {
        return object : RewardCpcWebViewClient(
            tag = NAME,
            canSelectable = canSelectable,
            onReceivedErrorStatus = error
        ) {
            override fun onPageFinished(view: WebView?, url: String?) {
                LogTracer.i { "$NAME -> getWebViewClient -> onPageFinished -> $url" }
                super.onPageFinished(view, url)
                // onFinish runs only after the base client's own page-finish handling.
                onFinish?.invoke()
            }

            /**
             * Older string-based callback: a null view or an empty URL yields false, so the
             * WebView loads the URL itself.
             */
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                LogTracer.i { "$NAME -> getWebViewClient -> shouldOverrideUrlLoading (low version) -> url: $url" }
                return if (view != null && !url.isNullOrEmpty()) {
                    // With no onUrlClick given, false lets the WebView navigate normally;
                    // otherwise the callback's result decides whether the load is taken over.
                    onUrlClick?.invoke(url) ?: false
                } else false
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // getUrl comes from the base client and pulls the URL out of the request, after
                // which the same rules as the string callback apply.
                val url = getUrl(view, request)
                LogTracer.i { "$NAME -> getWebViewClient -> shouldOverrideUrlLoading -> url: $url" }
                return if (view != null && url.isNotEmpty()) {
                    onUrlClick?.invoke(url) ?: false
                } else false
            }
        }
    }

    /**
     * Because let returns Unit, the fallback runs only when reference or its referent is null.
     * Only that fallback call sits inside the try, so an exception thrown by block on the
     * weak-reference path reaches the caller.
     */
    fun isAvailable(
        reference: WeakReference<Context>?,
        block: (context: Context) -> Unit
    ) {
        reference?.get()?.let(block) ?: try {
            if (this@BannerView.context != null) {
                this@BannerView.context.let(block)
            } else {
                LogTracer.i { "$NAME -> isAvailable -> context is null" }
            }
        } catch (exception: Throwable) {
            LogTracer.e { "$NAME -> isAvailable Exception -> message { ${exception.message} }" }
        }
    }

    /**
     * Intent.parseUri runs before any try block below, so a malformed URL's exception reaches the
     * caller. A true result means the launch was handed to isAvailable.
     */
    fun openDeepLinkBrowserActivity(url: String): Boolean {
        val urlInfo = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            // With component and selector cleared and the URI-grant flags masked off, the intent
            // resolves only by action, data and category. It cannot carry read or write grants
            // taken from link content.
            component = null
            selector = null
            flags = flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
        }
        LogTracer.i { "$NAME -> openDeepLinkBrowserActivity -> url -> : $url, scheme : ${urlInfo.scheme}" }
        if (url.startsWith("intent://")) {
            LogTracer.i { "$NAME -> openDeepLinkBrowserActivity -> startWith -> intent" }
            try {
                urlInfo.`package`?.let { packageName ->
                    LogTracer.i { "$NAME -> openDeepLinkBrowserActivity -> startWith -> intent -> getPackage: $packageName" }
                    isAvailable(weakContext) { wContext ->
                        // launch intent check (installed)
                        val codeLaunchIntent: Intent? = wContext.packageManager.getLaunchIntentForPackage(packageName)
                        if (codeLaunchIntent != null) {
                            wContext.startActivity(urlInfo)
                        } else {
                            val marketIntent = Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse("market://details?id=$packageName")
                            }
                            wContext.startActivity(marketIntent)
                        }
                    }
                    // True as soon as a package name is present, whether or not isAvailable found
                    // a context to start from.
                    return true
                } ?: LogTracer.i { "$NAME -> openDeepLinkBrowserActivity -> startWith -> intent getPackage null" }
            } catch (exception: Exception) {
                LogTracer.i { "$NAME -> openDeepLinkBrowserActivity -> startWith -> intent error -> ${exception.message}" }
                return false
            }
        } else if (url.startsWith("market://")) {
            LogTracer.i { "$NAME -> openDeepLinkBrowserActivity -> startWith -> market" }
            try {
                urlInfo?.let { marketIntent ->
                    isAvailable(weakContext) { wContext ->
                        wContext.startActivity(marketIntent)
                    }
                    return true
                } ?: LogTracer.i { "$NAME -> openDeepLinkBrowserActivity -> startWith -> market intent null" }
            } catch (exception: Exception) {
                LogTracer.i { "$NAME -> openDeepLinkBrowserActivity -> startWith -> market error -> ${exception.message}" }
                return false
            }
        } else {
            LogTracer.i { "$NAME -> openDeepLinkBrowserActivity -> startWith -> else" }
            try {
                // Handles http, https and custom schemes. A package in the parsed intent chooses
                // between that intent and the package's store page; without one, a plain browsable
                // VIEW intent for the raw URL is used.
                var intentToUse: Intent? = null
                urlInfo.`package`?.let { packageName ->
                    LogTracer.i { "$NAME -> openDeepLinkBrowserActivity -> startWith -> else -> scheme -> getPackage: $packageName" }
                    // launch intent check (installed)
                    val codeLaunchIntent: Intent? = context?.packageManager?.getLaunchIntentForPackage(packageName)
                    if (codeLaunchIntent != null) {
                        LogTracer.i { "$NAME -> openDeepLinkBrowserActivity -> startWith -> else -> existPackage true" }
                        intentToUse = urlInfo
                    } else {
                        LogTracer.i { "$NAME -> openDeepLinkBrowserActivity -> startWith -> else -> existPackage false" }
                        val marketIntent = Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse("market://details?id=$packageName")
                        }
                        intentToUse = marketIntent
                    }
                }
                if (intentToUse == null) {
                    LogTracer.i { "$NAME -> openDeepLinkBrowserActivity -> startWith -> else -> getPackage null" }
                    intentToUse = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                        addCategory(Intent.CATEGORY_BROWSABLE)
                    }
                }
                // resolveActivity confirms that some activity can handle the intent before it is
                // started.
                return if (context != null && intentToUse.resolveActivity(context.packageManager) != null) {
                    LogTracer.i { "$NAME -> openDeepLinkBrowserActivity -> startWith -> else -> resolveActivity -> true" }
                    isAvailable(weakContext) { wContext ->
                        wContext.startActivity(intentToUse)
                    }
                    true
                } else {
                    LogTracer.i { "$NAME -> openDeepLinkBrowserActivity -> startWith -> else -> resolveActivity -> false" }
                    // When nothing resolves, one known custom scheme is sent to a fixed store page
                    // and every other scheme returns false.
                    when (urlInfo.scheme) {
                        "coupang" -> {
                            // custom scheme 앱: 마켓 설치 페이지로 이동
                            isAvailable(weakContext) { wContext ->
                                val marketIntent = Intent(Intent.ACTION_VIEW).apply {
                                    data = Uri.parse("market://details?id=com.coupang.mobile")
                                }
                                wContext.startActivity(marketIntent)
                            }
                            true
                        }

                        else -> false
                    }
                }
            } catch (exception: Exception) {
                LogTracer.i { "$NAME -> openDeepLinkBrowserActivity -> startWith -> else error -> ${exception.message}" }
                return false
            }
        }
        return false
    }

    /**
     * Multiplies by screen density and rounds; for example, 16.dpToPx at density 2.75 gives 44.
     */
    val Int.dpToPx: Int get() = (this * context.resources.displayMetrics.density).roundToInt()

    //endregion

    companion object {
        // Used as the log prefix and as the web view client's tag.
        private val NAME: String = BannerView::class.java.simpleName
    }
}
