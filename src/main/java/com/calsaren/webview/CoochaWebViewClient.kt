/*
 * Routes page loads in an app WebView: web URLs stay in the WebView, while other schemes are
 * parsed into intents and launched as external apps, with store or fallback pages when no app can
 * take them. Page-start, override, error and request-intercept callbacks all send non-web URLs
 * through parseWebIntent and then loadIntent. tempIntentUrl and marketUrl carry state between
 * these callbacks, so a URL already handled in one callback is dropped once when it comes back
 * through another. SSL errors, form resubmission and page start/finish are also customised,
 * reporting URL changes to a listener and to the hosting activity.
 */
package com.calsaren.webview

import com.calsaren.activity.PhoneNumberVerifyActivity
import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.provider.Browser
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.CalsaRen.R
import com.calsaren.activity.NewOutsideActivity
import com.calsaren.base.BaseActivity
import com.calsaren.bean.ClickShopData
import com.calsaren.bean.WebviewSchemaVo
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.TextActionListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.Logger
import com.calsaren.view.TwoButtonDialog
import com.calsaren.view.WebViewIspDialog
import com.google.android.material.snackbar.Snackbar

import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL
import java.util.ArrayList

/**
 * Both constructor arguments are nullable, but nearly every callback dereferences activity with
 * !!, so it must be set before the WebView starts loading.
 */
class CoochaWebViewClient(private var webView: WebView?, private var activity: Activity?) : WebViewClient() {

    var shopName: String? = ""

    /**
     * Setting sid also refreshes sidName, which onPageFinished uses to decide whether to write
     * browser history.
     */
    var sid: String? = ""
        set(sid) {
            field = sid
            // An unknown id gives a null from getShopId, which is stored as an empty string so the
            // case-insensitive comparisons in onPageFinished simply fail.
            this.sidName = CouponUtils.getShopId(activity, this.sid) ?: ""
        }

    private var sidName = ""

    private var lastUrl = ""
    private var html: String? = null
    /**
     * Page used in loadIntent to check the default browser and to find which browser package's
     * settings to open; when empty, the special payment-scheme handling is skipped.
     */
    var firstUrl: String? = null
    /**
     * Holds the payment intent while the settings dialog is shown, and is cleared again when the
     * intent is started directly on API 30 and above.
     */
    var ispIntent: Intent? = null
    private var clickShopData: ClickShopData? = null
    var isCoochaSlide = false

    /**
     * Each entry maps a substring of an intent's data (wvname) to a package name (description),
     * used to pick a store page when no app can open the intent.
     */
    var schemaDataList: ArrayList<WebviewSchemaVo.WebviewSchemaData>? = null

    var urlChangedListener: TextActionListener? = null

    /**
     * Set by onPageStarted just before it launches a URL itself; shouldOverrideUrlLoading then
     * drops that same URL once and clears this field, so the app is not launched twice.
     */
    private var tempIntentUrl: String? = null
    private var marketUrl: String? = null

    constructor(webView: WebView?, activity: Activity?, shopName: String?) : this(webView, activity) {
        this.shopName = shopName
    }

    /**
     * Picks a package to send the user to in the store: the intent's own package first, then a
     * substring match on the data string for two known packages, then the first schemaDataList
     * entry whose wvname occurs in the data. With no package found only the toast is shown.
     */
    private fun handleActivityNotFoundException(e: ActivityNotFoundException, intent: Intent?) {
        var packageName = intent!!.getPackage()

        if (packageName.isNullOrEmpty()) {
            if (intent.dataString != null) {
                if (intent.dataString!!.contains(activity!!.getString(R.string.package_name_samsung_wallet)))
                    packageName = activity!!.getString(R.string.package_name_samsung_wallet)
            }
            if (packageName.isNullOrEmpty()) {
                if (intent.dataString != null) {
                    if (intent.dataString!!.contains("ispmobile"))
                        packageName = activity!!.getString(R.string.package_name_mobile_isp)
                }
            }
            if (packageName.isNullOrEmpty()) {
                val sdList = schemaDataList
                if (sdList != null && sdList.size > 0) {
                    for (sd in sdList) {
                        if (intent.dataString != null) {
                            if (intent.dataString!!.contains(sd.wvname!!)) {
                                packageName = sd.description
                                break
                            }
                        }
                    }
                }
            }
        }

        if (!packageName.isNullOrEmpty()) {
            Toast.makeText(activity!!, activity!!.getString(R.string.msg_not_supported_url), Toast.LENGTH_LONG).show()
            // The store URL is the url_go_market string with the package name appended, so its
            // resource value has to end where a package id is expected.
            val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(activity!!.getString(R.string.url_go_market) + packageName))
            try {
                activity!!.startActivity(marketIntent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(activity!!, activity!!.getString(R.string.msg_not_supported_url), Toast.LENGTH_LONG).show()
        }
    }

    @Throws(URISyntaxException::class)
    private fun parseWebIntent(url: String): Intent {
        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        return intent
    }

    private fun handleURISyntaxException(e: URISyntaxException) {
        Toast.makeText(activity!!, activity!!.getString(R.string.msg_illegal_uri_syntax), Toast.LENGTH_LONG).show()
    }

    /**
     * True only when this app itself resolves as the default handler for url. From API 30 it
     * always returns false, and a null resolve or the system resolver package "android" (no
     * default chosen) also give false.
     */
    private fun isDefaultSettingEnable(context: Context?, url: String?): Boolean {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return false
            }


        val pm = context!!.packageManager
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val resolveInfo = pm.resolveActivity(browserIntent, 0)
        if (resolveInfo != null) {
            val packageName = resolveInfo.activityInfo.packageName
            if ("android" == packageName) {
                //no default setting
                return false
            } else {
                if (context.getPackageName() == packageName) {
                    return true
                }
            }
            return false
        }


        return false
    }

    /**
     * Anchors the snackbar to the activity's content view, so the activity must have a layout set.
     */
    private fun showSnackbar(activity: Activity, textRes: Int, actionRes: Int, listener: View.OnClickListener) {
        val snackbar = Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(textRes), Snackbar.LENGTH_LONG)
        snackbar.setAction(activity.getString(actionRes), listener).show()
    }

    fun clearMarKetUrl() {
        marketUrl = null
    }

    /**
     * Runs off the UI thread, so stopLoading is posted to the UI thread. Only views with no id are
     * affected: for a non-web URL the load is stopped, and the 500 ms sleep gives the posted stop
     * time to run before null lets WebView continue with its default handling.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        if (view.id == View.NO_ID) {
            val url = request.url.toString()
            if (!url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith("javascript:") && "about:blank" != url) {
                activity!!.runOnUiThread { if (!activity!!.isFinishing) view.stopLoading() }
                try {
                    Thread.sleep(500)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                return null
            }
        }
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * Same stop-and-wait logic for the older overload, which takes the URL as a string.
     */
    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        if (view.id == View.NO_ID && !url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith("javascript:") && "about:blank" != url) {
            activity!!.runOnUiThread { if (!activity!!.isFinishing) view.stopLoading() }
            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            return null
        }
        return super.shouldInterceptRequest(view, url)
    }

    fun getHtml(): String? {
        return html
    }

    /**
     * Only the html text is kept; getHtml returns it later.
     */
    fun setHtml(view: CustomWebView?, baseUrl: String?, html: String?) {
        this.html = html
    }

    fun setClickShopData(clickShopData: ClickShopData?) {
        this.clickShopData = clickShopData
    }

    /**
     * Returning true keeps the URL out of the WebView. Order matters: the tempIntentUrl check
     * comes first, then web and javascript URLs go to the default handling, then a resumed
     * BaseActivity swallows every other scheme, and only after that does about:blank get blocked
     * and the remaining schemes get parsed and launched.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

        Logger.trace("shouldOverrideUrlLoading url $url")
        if (tempIntentUrl != null && tempIntentUrl == url) {
            Logger.trace("shouldOverrideUrlLoading tempIntentScheme url $url")
            tempIntentUrl = null
            return true
        }
        var ret: Boolean
        try {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                ret = super.shouldOverrideUrlLoading(view, url)
            } else if (url.startsWith("javascript:")) {
                ret = super.shouldOverrideUrlLoading(view, url)
            } else if (activity is BaseActivity && (activity as BaseActivity).isResumed()) {
                ret = true
            } else if ("about:blank" == url) {
                return true
            } else {
                ret = loadIntent(parseWebIntent(url), view)
            }
        } catch (e: URISyntaxException) {
            ret = true
            handleURISyntaxException(e)
            e.printStackTrace()
        }

        return ret
    }

    /**
     * Starts intent outside the WebView and always reports the URL as handled (true). Failures to
     * start fall back to the browser_fallback_url extra, and then to a store page through
     * handleActivityNotFoundException.
     */
    fun loadIntent(intent: Intent?, view: WebView): Boolean {


        try {

            //ISP Notice
            if ("ispmobile" == intent!!.getScheme()) {
                if (!activity!!.isFinishing && view.isShown) {
                    if (!TextUtils.isEmpty(firstUrl)) {
                        if (!isDefaultSettingEnable(activity, firstUrl)) {
                            val packageName = CouponUtils.resolveBrowserPackage(activity!!, firstUrl)

                            // No browser package was found for firstUrl, so the intent is
                            // launched: straight away, or after the notice dialog is closed when
                            // the NewOutsideActivity asks for the notice below API 30.
                            if (packageName == null) {
                                if (clickShopData != null) {
                                    clickShopData!!.click_scid = "1333"
                                    ClickTracker.sendClickShopData(activity!!, clickShopData!!)
                                }
                                val dialog = WebViewIspDialog(activity!!, false)

                                dialog.setCloseClickListener {
                                    try {
                                        activity!!.startActivity(intent)
                                    } catch (e: ActivityNotFoundException) {
                                        handleActivityNotFoundException(e, intent)
                                        e.printStackTrace()
                                    }

                                    dialog.dismiss()
                                }
                                if (activity != null && !activity!!.isFinishing && activity is NewOutsideActivity) {
                                    if ((activity as NewOutsideActivity).isIspNotice() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                        dialog.show()
                                        return true
                                    }
                                }

                                // An ActivityNotFoundException here reaches the outer catch, which
                                // tries the fallback URL and then the store.
                                activity!!.startActivity(intent)

                            } else {
                                // A browser package was found: the user is sent to that package's
                                // app settings, either from the dialog's close button or directly.
                                // On API 30 and above with the notice enabled, the intent is
                                // started instead and ispIntent is cleared.
                                ispIntent = intent
                                if (clickShopData != null) {
                                    clickShopData!!.click_scid = "1334"
                                    ClickTracker.sendClickShopData(activity!!, clickShopData!!)
                                }
                                val dialog = WebViewIspDialog(activity!!, true)

                                dialog.setCloseClickListener {
                                    CouponUtils.openAppSettings(activity!!, packageName)
                                    dialog.dismiss()
                                }
                                if (activity != null && !activity!!.isFinishing && activity is NewOutsideActivity) {
                                    if ((activity as NewOutsideActivity).isIspNotice()) {
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                            dialog.show()
                                        } else {
                                            ispIntent = null
                                            activity!!.startActivity(intent)
                                        }

                                        return true
                                    }
                                }

                                CouponUtils.openAppSettings(activity!!, packageName)
                            }
                            return true
                        }
                    }
                }

            }

            //inicis
            if ("inicis" == intent.getScheme() && !activity!!.isFinishing) {

                var data = intent.dataString
                if (!TextUtils.isEmpty(data)) {
                    if (data!!.contains("returnUrl=http")) {
                        data = data.replace("returnUrl=http", "returnUrl=" + "coochawebview")
                    }
                }
                val si = Uri.parse(data)
                intent.data = si
            } else {
                // Skips an intent whose data is the market link onPageStarted has already opened,
                // so the store is not opened twice.
                if (!TextUtils.isEmpty(marketUrl)) {
                    if (intent.data != null) {
                        if (marketUrl == intent.data.toString()) {
                            marketUrl = null
                            return true
                        }
                    }
                }
            }

            // For this one app package: launch it if it is installed; otherwise load the fallback
            // URL in the WebView when shouldOverrideUrlLoading lets it through (http, https or
            // javascript). If neither applies, the generic startActivity below is tried.
            val apn = intent.data?.getQueryParameter("apn")
            if ("com.ebay.kr.gmarket" == apn) {
                val pm = activity!!.getPackageManager()
                val isInstalled = pm.getLaunchIntentForPackage(apn) != null
                if (isInstalled) {
                    activity!!.startActivity(intent)
                    return true
                }
                val url = intent.getStringExtra("browser_fallback_url")
                if (!TextUtils.isEmpty(url)) {
                    // A fallback that is itself a non-web scheme makes shouldOverrideUrlLoading
                    // call loadIntent again and return true, so loadUrl is not called for it.
                    if (!shouldOverrideUrlLoading(view, url!!)) {
                        view.loadUrl(url)
                        return true
                    }
                }
            }

            activity!!.startActivity(intent)

        } catch (e: ActivityNotFoundException) {
            // The fallback URL is tried before the store page, with the same rule about non-web
            // fallbacks as above.
            val url = intent!!.getStringExtra("browser_fallback_url")

            if (!TextUtils.isEmpty(url)) {
                if (!shouldOverrideUrlLoading(view, url!!)) {
                    view.loadUrl(url)
                    return true
                }
            }
            handleActivityNotFoundException(e, intent)
            e.printStackTrace()
        }

        return true
    }

    /**
     * An unsupported scheme error means WebView tried to load an app link itself; the failing URL
     * is parsed and launched through loadIntent instead.
     */
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
            // custom intent scheme, mostly it's mean app2app
            if (!TextUtils.isEmpty(failingUrl)) {
                try {
                    val intent = parseWebIntent(failingUrl)
                    loadIntent(intent, view)

                } catch (e: URISyntaxException) {
                    handleURISyntaxException(e)
                }

            }
        }
    }

    /**
     * Any Throwable from the default handling is logged and swallowed.
     */
    override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
        try {
            super.onReceivedHttpAuthRequest(view, handler, host, realm)
        } catch (e: Throwable) {
            Logger.logError("onReceivedHttpAuthRequest ERROR!!!!!")
        }

    }

    override fun onLoadResource(view: WebView, url: String) {
        try {
            super.onLoadResource(view, url)
        } catch (e: Throwable) {
            Logger.logError("onLoadResource ERROR!!!!!")
        }

    }

    /**
     * A page that reposts form data is always resent without asking the user.
     */
    override fun onFormResubmission(view: WebView, dontResend: Message, resend: Message) {
        resend.sendToTarget()
    }

    /**
     * The message gets one line for the primary error if it is one of the listed constants, then
     * the closing question. The dialog's buttons pass the user's choice to the handler, and the
     * dialog is shown only while the activity is not finishing.
     */
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        var message = ""
        when (error.primaryError) {
            SslError.SSL_NOTYETVALID -> message += "검증되지 않은 인증서입니다.\n"
            SslError.SSL_EXPIRED -> message += "인증서가 만료되었습니다.\n"
            SslError.SSL_IDMISMATCH -> message += "인증서 아이디가 올바르지 않습니다.\n"
            SslError.SSL_UNTRUSTED -> message += "신뢰하지 않은 인증서입니다.\n"
            SslError.SSL_DATE_INVALID -> message += "인증서 날짜가 유효하지 않습니다.\n"
            SslError.SSL_INVALID -> message += "오류가 발생했습니다.\n"
        }
        message += "계속 진행하시겠습니까?"

        val dialog = TwoButtonDialog(activity!!)
        dialog.setSubtitleText(message)
        dialog.setYesButton(activity!!.getString(R.string.button_ok), View.OnClickListener {
            dialog.dismiss()
            handler.proceed()
        })
        dialog.setNoButton(activity!!.getString(R.string.button_cancel), View.OnClickListener {
            dialog.dismiss()
            handler.cancel()
        })
        // A BadTokenException from a window that is already gone is ignored.
        try {
            if (activity != null && !activity!!.isFinishing) {
                dialog.show()
            }
        } catch (ignore: WindowManager.BadTokenException) {

        }
    }

    override fun onPageFinished(view: WebView, url: String) {

        // History is written only when the global setting is on, url and sid are non-empty, and
        // sidName matches one of three hard-coded shop ids compared ignoring case.
        if (GlobalSettings.isBrowserHistoryEnabled() && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(sid)) {

            if ("gmarket".equals(sidName, ignoreCase = true) || "WEMAKEPRICE".equals(sidName, ignoreCase = true)
                    || "auction".equals(sidName, ignoreCase = true)) {
                //set last visited url
                if (activity != null && !activity!!.isFinishing) {
                    Browser.updateVisitedHistory(activity!!.contentResolver, url, true)
                }
            }
        }

        // On finish the listener gets onTextCleared, and after super the hosting
        // NewOutsideActivity gets onUrlChanged with the same URL.
        if (urlChangedListener != null) {
            urlChangedListener!!.onTextCleared(url)
        }
        super.onPageFinished(view, url)

        if (activity is NewOutsideActivity) {
            (activity as NewOutsideActivity).onUrlChanged(url)
        }

    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

        if (view != null && url != null) {

            Logger.trace("url $url")

            // Store links opened inside these two activities are handed to the system and the
            // WebView screen is backed out of; these early returns skip super.onPageStarted.
            if (activity is NewOutsideActivity || activity is PhoneNumberVerifyActivity) {

                if (!TextUtils.isEmpty(url) && url.startsWith("market://")) {
                    Logger.logError("market url $url")
                    try {
                        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        activity!!.startActivity(webIntent)
                        // marketUrl is recorded only when startActivity succeeded, because a throw
                        // skips this assignment.
                        marketUrl = url
                    } catch (e: ActivityNotFoundException) {
                    }

                    activity!!.onBackPressed()
                    return
                }

                // A URL with a scheme java.net.URL does not know (for example intent:) throws
                // MalformedURLException here; it is logged and the checks below still run.
                val uri: URL
                try {
                    uri = URL(url)
                    if ("play.google.com" == uri.host) {
                        Logger.logError("play.google.com url $url")
                        try {
                            webView!!.stopLoading()
                            val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            activity!!.startActivity(webIntent)
                        } catch (e: ActivityNotFoundException) {
                        }

                        activity!!.onBackPressed()
                        return
                    }
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                }

            }

            // Views with no id launch non-web URLs from here. tempIntentUrl is set first so that
            // the matching shouldOverrideUrlLoading call drops the same URL instead of launching
            // it again.
            if (view.id == View.NO_ID && !url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith("javascript:")) {
                if ("about:blank" == url) {
                    return
                }
                Logger.trace("onPageStarted url $url")
                try {
                    val intent = parseWebIntent(url)
                    tempIntentUrl = url
                    loadIntent(intent, view)

                } catch (e: URISyntaxException) {
                    handleURISyntaxException(e)
                    e.printStackTrace()
                }

                return
            }

            // Only web and javascript URLs reach this point; the listener gets onTextEntered and
            // NewOutsideActivity gets onPageFinished at page start.
            lastUrl = url

            if (urlChangedListener != null) {
                urlChangedListener!!.onTextEntered(url)
            }

            if (activity is NewOutsideActivity) {
                (activity as NewOutsideActivity).onPageFinished(url)
            }
        }
        super.onPageStarted(view, url, favicon)
    }

    private fun insertBrowserHistory(url: String?) {

    }

    companion object
}
