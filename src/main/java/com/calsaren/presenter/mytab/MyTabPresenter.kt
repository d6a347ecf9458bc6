package com.calsaren.presenter.mytab

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.calsaren.activity.LoginActivity
import com.calsaren.base.presenter.BasePresenter
import com.calsaren.util.CouponUtils
import com.calsaren.webview.CoochaJavascriptCallbackInterface
import com.calsaren.webview.lowest_price_mart.listener.LowestPriceMartListener
import com.calsaren.webview.lowest_price_mart.listener.MartCategoryListener

/**
 * Presenter of the lowest-price mart page (LowestPriceMartCategoryActivity): loads a page only while
 * the network is up, shows the web view once a page loads and the retry panel when it fails, and
 * takes the page's "CoochaClient" calls. Request code 10000 is the login it starts.
 */
class MyTabPresenter(private val context: Context, view: MyTabView) : BasePresenter(view),
    CoochaJavascriptCallbackInterface, MartCategoryListener, LowestPriceMartListener {

    private val handler = Handler(Looper.getMainLooper())
    private var lastUrl: String? = null

    private val tabView: MyTabView?
        get() = view as MyTabView?

    fun requestHealthCheck(context: Context, url: String) {
        lastUrl = url
        val v = tabView ?: return
        if (CouponUtils.isNetworkConnected(context)) {
            v.showLoading()
            v.loadUrl(url)
        } else {
            v.hideLoading()
        }
    }

    /** A login that ends with RESULT_OK reloads the page, so it opens with the new session. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && lastUrl != null) {
            requestHealthCheck(context, lastUrl!!)
        }
    }

    override fun onPageLoadFinished() {
        tabView?.showLoading()
    }

    override fun onPageLoadError(errorCode: Int, description: String?, failingUrl: String?) {
        tabView?.hideLoading()
    }

    // Script calls arrive off the main thread.
    override fun error(messageType: Int) {
        handler.post { tabView?.hideLoading() }
    }

    override fun sendOutLink(address: String?) {
        handler.post { tabView?.showShareDialog(null, null, null, address) }
    }

    override fun startAppLogin() {
        handler.post { tabView?.launchForResult(Intent(context, LoginActivity::class.java), 10000) }
    }

    // The mart page has no use for the other calls of the shared bridge.
    override fun next() {}
    override fun sendResult() {}
    override fun setIsBankbook(isBankbook: Boolean) {}
    override fun setResult(data: String?) {}
    override fun success() {}
    override fun checkCookie() {}
    override fun timeout() {}
}
