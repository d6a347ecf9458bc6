/*
 * Handles window.open requests by creating a LoginWebView, adding it full-size to the activity's
 * popup container and handing it back to WebView through the transport message; the popup uses
 * this same client, so its own close and nested opens come back here. isPopupOpen is set on create
 * and cleared on close. closePopup asks the page to run window.close(), which leads WebView to
 * call onCloseWindow, where the view is detached and destroyed and the container is hidden once
 * empty. Alerts are forwarded to ConnectShopDetailActivity and confirmed, confirms are cancelled,
 * and several base callbacks only log any throwable.
 */
package com.calsaren.webview

import android.app.Activity
import android.content.Context
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView
import android.widget.FrameLayout
import com.CalsaRen.R
import com.calsaren.activity.ConnectShopDetailActivity
import com.calsaren.util.Logger

/**
 * 로그인 시 팝업창을 위한 ChromeClient
 *
 */
class PopupChromeClient
/**
 * Constructor
 *
 * @param context
 */
(private val context: Context) : WebChromeClient() {
    // Holds only the most recent popup; a nested open replaces the reference while the older view
    // stays in the container.
    private var popupView: LoginWebView? = null
    // Looked up once on the first onCreateWindow and reused afterwards.
    private var popupContainer: FrameLayout? = null
    /**
     * Popup 중인지 확인
     *
     * @return boolean
     */
    var isPopupOpen = false
        private set

    fun closePopup() {
        // Does nothing when no popup view is held.
        popupView?.loadUrl("javascript:window.close()")
    }

    override fun onCloseWindow(window: WebView) {
        super.onCloseWindow(window)
        isPopupOpen = false
        // Only views this client added are removed and destroyed; with two nested popups, closing
        // one leaves childCount 1, so the container stays VISIBLE.
        if (popupContainer != null && window.parent === popupContainer) {
            popupContainer!!.removeView(window)
            popupContainer!!.visibility = if (popupContainer!!.childCount > 0) View.VISIBLE else View.GONE
            window.destroy()
        }
        // Cleared only when the closed window is the latest popup, so closing an older one keeps
        // the reference to the newer.
        if (popupView === window) {
            popupView = null
        }
    }

    override fun onConsoleMessage(message: String, lineNumber: Int,
                                  sourceID: String) {
        Logger.trace("$message -- From line $lineNumber of $sourceID")
    }

    override fun onCreateWindow(view: WebView, isDialog: Boolean,
                                isUserGesture: Boolean, resultMsg: Message): Boolean {
        isPopupOpen = true
        // create and attach new web view
        popupView = LoginWebView(context)
        popupView!!.webChromeClient = this
        // The context must be an Activity whose layout has popupViewContainer, otherwise the
        // container stays null and the addView below throws.
        if (context is Activity && popupContainer == null) {
            popupContainer = context
                    .findViewById<View>(R.id.popupViewContainer) as FrameLayout
        }
        popupContainer!!.addView(popupView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        popupContainer!!.visibility = View.VISIBLE
        // pass the created popup bridge
        val transport = resultMsg.obj as WebView.WebViewTransport
        transport.webView = popupView
        resultMsg.sendToTarget()
        return true
    }

    override fun onExceededDatabaseQuota(url: String,
                                         databaseIdentifier: String, currentQuota: Long,
                                         estimatedSize: Long, totalUsedQuota: Long,
                                         quotaUpdater: WebStorage.QuotaUpdater) {
        // Errors thrown by the base implementation are logged and swallowed so the page keeps
        // running.
        try {
            super.onExceededDatabaseQuota(url, databaseIdentifier,
                    currentQuota, estimatedSize, totalUsedQuota, quotaUpdater)
        } catch (t: Throwable) {
            Logger.logError("onExceededDatabaseQuota ERROR!!!!!")
        }
    }

    override fun onHideCustomView() {
        try {
            super.onHideCustomView()
        } catch (t: Throwable) {
            Logger.logError("onHideCustomView ERROR!!!!!")
        }
    }

    override fun onJsAlert(view: WebView, url: String,
                           message: String, result: JsResult): Boolean {
        // forward the alert message to the connect shop screen
        if (context is ConnectShopDetailActivity) {
            // The alert text goes to the activity with the value 2, and the alert is then
            // confirmed without showing any dialog.
            context.checkCompareResult(
                    2, message)
        }
        result.confirm()
        return true
    }

    override fun onJsConfirm(view: WebView, url: String,
                             message: String, result: JsResult): Boolean {
        // Every confirm() from the page is answered as cancelled without asking the user, so it
        // returns false in script.
        result.cancel()
        return true
    }

    override fun onShowCustomView(view: View, requestedOrientation: Int,
                                  callback: WebChromeClient.CustomViewCallback) {
        try {
            super.onShowCustomView(view, requestedOrientation, callback)
        } catch (t: Throwable) {
            Logger.logError("onShowCustomView2 ERROR!!!!!")
        }
    }

    override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        try {
            super.onShowCustomView(view, callback)
        } catch (t: Throwable) {
            Logger.logError("onShowCustomView1 ERROR!!!!!")
        }
    }
}
