/*
 * Reports page load results to a LowestPriceMartListener and routes non-web URLs to other apps.
 * pageErrored is set by onReceivedError and reset by onPageStarted, so onPageFinished reports
 * success only for loads with no error in between. shouldOverrideUrlLoading leaves http, https and
 * javascript URLs to WebView, swallows about:blank, and parses any other scheme as an intent URI;
 * when no app handles it, it tries the intent's browser_fallback_url, then the store page for the
 * intent's package, and finally shows a toast.
 */
package com.calsaren.webview.lowest_price_mart

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.CalsaRen.R
import com.calsaren.webview.lowest_price_mart.listener.LowestPriceMartListener
import java.net.URISyntaxException

class LowestPriceMartWebViewClient : WebViewClient() {

    private var listener: LowestPriceMartListener? = null
    /**
     * True from an error until the next page start.
     */
    private var pageErrored: Boolean = false

    fun destroy() {
        listener = null
        pageErrored = false
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        if (listener != null && !pageErrored) {
            listener!!.onPageLoadFinished()
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        pageErrored = false
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        pageErrored = true

        if (listener != null) {
            // The listener learns of the error here; onPageFinished for the same load then skips
            // its success callback.
            listener!!.onPageLoadError(errorCode, description, failingUrl)
        }
    }

    fun setOnLowestPriceMartListener(listener: LowestPriceMartListener?) {
        this.listener = listener
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        if (url == null) {
            return super.shouldOverrideUrlLoading(view, "")
        } else {
            // Starts as true, so about:blank and any non-web URL are kept out of the WebView even
            // when launching an app fails.
            var result = true

            //특정 Url 일경우 결과를 따름
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                if (url.startsWith("javascript:")) {
                    result = super.shouldOverrideUrlLoading(view, url) //executed when called javascript function
                } else if ("about:blank" != url) {
                    var intent: Intent? = null
                    //sms, tel 등의 응답을 위하여 intent로 거른다
                    try {
                        // URI_INTENT_SCHEME reads intent: URLs with their extras; other schemes
                        // such as tel: become a VIEW intent on that URI.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        // Adding BROWSABLE and clearing component and selector limits the launch
                        // to activities that accept links from a browser, not a component named in
                        // the URL.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        view.context.startActivity(intent)
                        result = true
                    } catch (e: URISyntaxException) {
                        handleURISyntaxException(view.context, e)
                        e.printStackTrace()
                    } catch (e: ActivityNotFoundException) {
                        //매치되는 어플리케이션이 없는 경우
                        val fallbackUrl = intent!!.getStringExtra("browser_fallback_url")
                        // The fallback goes through this method again; it is loaded here only when
                        // that returns false, otherwise control continues to the store and toast
                        // handling below.
                        if (!TextUtils.isEmpty(fallbackUrl)) {
                            if (!shouldOverrideUrlLoading(view, fallbackUrl!!)) {
                                view.loadUrl(fallbackUrl)
                                return true
                            }
                        }
                        handleActivityNotFoundException(view.context, e, intent)
                        e.printStackTrace()
                    }

                }
            } else {
                result = super.shouldOverrideUrlLoading(view, url)
            }
            return result
        }
    }

    private fun handleActivityNotFoundException(context: Context, e: ActivityNotFoundException, intent: Intent?) {
        // Only an intent naming a package gets a store link built from url_go_market plus the
        // package name; the toast is shown in every case.
        val packageName = intent!!.getPackage()
        if (packageName != null && packageName != "") {
            //어플리케이션 매치되는것이 없으면 마켓으로 연동
            try {
                context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.url_go_market) + packageName))
                )
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
        Toast.makeText(context, context.getString(R.string.msg_not_supported_url), Toast.LENGTH_LONG).show()
    }

    private fun handleURISyntaxException(context: Context, e: URISyntaxException) {
        // The exception itself is not inspected; the user sees only a generic message.
        Toast.makeText(context, context.getString(R.string.msg_illegal_uri_syntax), Toast.LENGTH_LONG).show()
    }
}
