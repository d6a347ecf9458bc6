package com.calsaren.base

import com.calsaren.webview.CustomWebView

/**
 * Base of the in-app web screen: holds its web view and the push and close facts that its page
 * logs carry.
 */
abstract class BaseLoggingActivity : BaseActivity() {
    var webView: CustomWebView? = null

    /** True once the user closed the screen with its own close button. */
    var closedByUser = false
        private set

    fun setClosedByUser(closed: Boolean) {
        closedByUser = closed
    }

    fun sendGaEvent(category: String?, action: String?, label: String?) = logEvent(category, action, label)

    /** The push message that opened this screen, if any. */
    fun getPushId(): String? = pmsgid

    fun getPushType(): String? = recobellPushType

    fun setProgressVisible(visible: Boolean) {
        if (visible) showProgressDialog() else hideProgressDialog()
    }

    fun dismissProgress() = hideProgressDialog()

    fun isPopupShowing(): Boolean = isLoading

    /** Called after the shown deal was added to the likes. */
    open fun onInterestAdded() {}
}
