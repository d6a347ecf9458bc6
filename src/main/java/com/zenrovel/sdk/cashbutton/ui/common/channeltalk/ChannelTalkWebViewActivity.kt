/*
 * Shows a Channel Talk support chat in a WebView, or a suggestion dialog when the Channel Talk
 * setting is off. start() opens the activity, and onCreate picks the url from the "url" extra or
 * falls back to the bundled asset page. loadUrl sets up the WebView; only the bundled page gets
 * the JavaScript bridge, file access and account query parameters. Windows opened by the page get
 * a temporary WebView whose PrefixUrlClient sends the first navigation to the dialer, the mail app
 * or a new instance of this activity. File chooser requests go through activityResultLauncher and
 * are answered in onActivityResultCallBack through the stored filePathCallback.
 */
package com.zenrovel.sdk.cashbutton.ui.common.channeltalk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.MimeTypeMap
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import com.zenrovel.sdk.cashbutton.CashButtonSetting
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.extension.partnerAppName
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.databinding.AvtcbLyChannelTalkWebViewActivityBinding
import com.zenrovel.sdk.cashbutton.support.CommonExtension
import com.zenrovel.sdk.cashbutton.support.logger.LogTracer
import com.zenrovel.sdk.cashbutton.ui.common.base.AppBaseActivity

/**
 * The suppressed lint checks match loadUrl, which turns JavaScript on and registers the bridge
 * object.
 */
@SuppressLint("SetJavaScriptEnabled, AddJavascriptInterface")
internal class ChannelTalkWebViewActivity : AppBaseActivity<AvtcbLyChannelTalkWebViewActivityBinding>() {

    companion object {
        val NAME: String = ChannelTalkWebViewActivity::class.java.simpleName
        /**
         * The use flag is read once: true launches this activity with transition NONE, and false
         * shows the suggestion dialog instead of a chat.
         */
        fun start(activity: Activity) {
            val use = AppConstants.Setting.ChannelTalk.use
            if (use) {
                activity.start(Intent(activity, ChannelTalkWebViewActivity::class.java), ActivityTransitionType.NONE.value)
            } else if (!use) {
                MessageDialogHelper.requestSuggestion(activity)
            }
        }
    }

    /**
     * Holds the callback from the latest onShowFileChooser until onActivityResultCallBack answers
     * it with the picked Uri or null.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Loaded when the "url" extra is absent, and only this page gets the bridge, file access and
     * query parameters.
     */
    private val defaultUrl = "file:///android_asset/channel_talk.html"
    /**
     * The page's script reaches ChannelTalkJavaScriptInterface under this name as a global object.
     */
    private val webViewBridge = "ChannelTalkBridge"

    /**
     * Called from the page's script, and WebView runs these calls off the main thread, which is
     * why the dialog is closed through dismissDialog's posted task.
     */
    inner class ChannelTalkJavaScriptInterface {
        @JavascriptInterface
        fun onShowMessenger() {
            LogTracer.i { "${activityName} -> ChannelTalkJavaScriptInterface -> onShowMessenger" }
        }

        @JavascriptInterface
        fun onHideMessenger() {
            LogTracer.i { "${activityName} -> ChannelTalkJavaScriptInterface -> onHideMessenger" }
            dismissDialog()
            finish()
        }

        @JavascriptInterface
        fun result(status: String?, msg: String?) {
            LogTracer.i { "${activityName} -> ChannelTalkJavaScriptInterface -> result: $status, msg: $msg" }
            // Any status other than exactly "success", null included, finishes the activity and
            // shows the suggestion dialog if still available. For example, result("fail", msg)
            // finishes the activity and shows the dialog, while result("success", msg) only
            // dismisses the loading dialog.
            if (status != "success") {
                finish()
                if (available) MessageDialogHelper.requestSuggestion(this@ChannelTalkWebViewActivity)
            }
            dismissDialog()
        }
    }

    /**
     * Added in onCreate with enabled set to true, so back first walks the WebView history and
     * finishes the activity only when that history is empty.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            LogTracer.i { "$activityName -> handleOnBackPressed" }

            if (binding?.avtCpCtwvaWebView?.canGoBack() == true) {
                LogTracer.i { "$activityName -> onBackPressed -> canGoBack:true" }
                binding?.avtCpCtwvaWebView?.goBack()
            } else {
                LogTracer.i { "$activityName -> onBackPressed -> canGoBack:false" }
                finish()
            }
        }
    }

    /**
     * The dismissal runs later on leakHandler, availability is checked when it runs, and
     * runCatching swallows any exception from dismiss.
     */
    private fun dismissDialog() = leakHandler.post {
        runCatching { if (available) loadingDialog?.dismiss() }
    }

    /**
     * Receives the ACTION_GET_CONTENT result. RESULT_OK with a data Uri passes a one-element
     * array, while RESULT_OK without data and any other result code pass null.
     */
    override val onActivityResultCallBack = { result: ActivityResult ->
        if (available) {
            LogTracer.i { "$activityName -> registerForActivityResult -> resultCode: ${result.resultCode}" }
            if (result.resultCode == RESULT_OK) {
                filePathCallback?.onReceiveValue(result.data?.data?.let { arrayOf(it) })
            } else filePathCallback?.onReceiveValue(null)
        }
        Unit
    }

    private fun getMimeTypesFromAcceptTypes(acceptTypes: Array<String>): Array<String> = acceptTypes.mapNotNull { accept ->
        if (accept.startsWith(".")) MimeTypeMap.getSingleton().getMimeTypeFromExtension(accept.substring(1))
        else accept
    }.filter {
        it.isNotBlank()
    }.ifEmpty { listOf("*/*") }.toTypedArray()

    /**
     * Used only on popup WebViews created in onCreateWindow; the main WebView keeps a plain
     * WebViewClient.
     */
    private inner class PrefixUrlClient(private val activity: ChannelTalkWebViewActivity) : WebViewClient() {

        private fun compatUrl(view: WebView?, request: WebResourceRequest?): String {
            // A null request gives the string "null", which matches neither prefix and falls to
            // the else branch.
            return request?.url.toString()
        }

        // tel: opens the dialer, mailto: the mail app, anything else a new ChannelTalkWebViewActivity
        private fun executeUrl(view: WebView?, url: String): Boolean {
            when {
                url.startsWith("tel:") -> {
                    LogTracer.i { "$activityName -> WebChromeClient -> onCreateWindow -> executeUrl -> prefix -> tel: $url" }
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    activity.startActivity(intent)
                }

                url.startsWith("mailto:") -> {
                    LogTracer.i { "$activityName -> WebChromeClient -> onCreateWindow -> executeUrl -> prefix -> mailto: $url" }
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                    activity.startActivity(intent)
                }

                else -> {
                    view?.let {
                        LogTracer.i { "$activityName -> WebChromeClient -> onCreateWindow -> executeUrl -> prefix -> else: $url" }
                        // The new instance gets the url as its "url" extra, so it loads it without
                        // the bridge, file access or parameters.
                        val intent = Intent(it.context, ChannelTalkWebViewActivity::class.java).apply {
                            putExtra("url", url)
                        }
                        activity.startActivity(intent)
                    }
                }
            }

            // The popup WebView has served its purpose once the url is routed, so it is detached
            // and destroyed.
            view?.let { popup ->
                popup.post {
                    (popup.parent as? ViewGroup)?.removeView(popup)
                    popup.destroy()
                }
            }

            // Returning true marks the navigation as handled, so the popup never loads the url
            // itself.
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return executeUrl(view, compatUrl(view, request))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogTracer.i { "${activityName} -> onCreate" }

        // isNotUrl is true only for the bundled page and is passed to loadUrl as its defaultUrl
        // flag.
        val url = intent.getStringExtra("url") ?: defaultUrl
        val isNotUrl = url == defaultUrl

        // If the activity is no longer available, nothing is loaded and the back callback is not
        // added.
        if (available.not()) return

        loadUrl(url, isNotUrl)

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    private fun loadUrl(url: String, defaultUrl: Boolean) {
        LogTracer.i { "$activityName -> loadUrl" }

        binding?.avtCpCtwvaWebView?.settings?.javaScriptEnabled = true
        // With a WebViewClient set, the main page's own navigations stay inside this WebView
        // instead of going to another app.
        binding?.avtCpCtwvaWebView?.webViewClient = WebViewClient()

        binding?.avtCpCtwvaWebView?.let {
            it.settings.run {
                javaScriptEnabled = true
                domStorageEnabled = true
                allowFileAccess = defaultUrl
                // Together these send window.open and new-window links to onCreateWindow instead
                // of the main view.
                setSupportMultipleWindows(true)
                javaScriptCanOpenWindowsAutomatically = true
            }
            if (defaultUrl) {
                it.addJavascriptInterface(ChannelTalkJavaScriptInterface(), webViewBridge)
            }
            it.webChromeClient = object : WebChromeClient() {
                // A script calling window.close() ends the activity.
                override fun onCloseWindow(window: WebView?) {
                    super.onCloseWindow(window)
                    LogTracer.i { "${activityName} -> WebChromeClient -> onCloseWindow" }
                    finish()
                }

                @Suppress("DEPRECATION")
                override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                    LogTracer.i { "${activityName} -> WebChromeClient -> onCreateWindow" }

                    if (!available) return true

                    // The fresh WebView is given to the engine through the transport, and the
                    // message is sent. It is added under the opener view so that executeUrl can
                    // later remove it from a parent.
                    val transport = resultMsg?.obj as? WebView.WebViewTransport
                    val tempWebView = WebView(this@ChannelTalkWebViewActivity).also {
                        view?.addView(it)
                    }
                    transport?.webView = tempWebView
                    resultMsg?.sendToTarget()

                    // The popup's first navigation reaches PrefixUrlClient, which routes the url
                    // and destroys the popup.
                    tempWebView.webViewClient = PrefixUrlClient(this@ChannelTalkWebViewActivity)
                    return true
                }

                override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                    LogTracer.i { "${activityName} -> WebChromeClient -> onShowFileChooser" }

                    if (!available) return true

                    this@ChannelTalkWebViewActivity.filePathCallback = null
                    this@ChannelTalkWebViewActivity.filePathCallback?.onReceiveValue(null)
                    // The activity result callback answers this one.
                    this@ChannelTalkWebViewActivity.filePathCallback = filePathCallback

                    val accept = fileChooserParams.acceptTypes
                    activityResultLauncher?.launch(
                        Intent(Intent.ACTION_GET_CONTENT).apply {
                            addCategory(Intent.CATEGORY_OPENABLE)
                            type = "*/*"
                            putExtra(Intent.EXTRA_MIME_TYPES, getMimeTypesFromAcceptTypes(accept))
                        }
                    )

                    return true
                }
            }
        }

        // query string for the bundled Channel Talk page; dropped for any other url
        val parameter = StringBuilder().apply {
            append("?")
            append("pluginKey=${AppConstants.Setting.ChannelTalk.pluginKey}")
            // Name and email are URI-encoded, while memberId, appName, appID and appVersion go in
            // as they are.
            append("&name=${Uri.encode(PrefRepository.Account.nickname)}")
            append("&memberId=${PrefRepository.Account.userID}")
            append("&email=${Uri.encode(PrefRepository.Account.email)}")
            append("&appName=${baseContext.partnerAppName()}_CB")
            append("&appID=${CashButtonSetting.appID}")
            append("&sdkVersion=3.0.4.304")
            append("&appVersion=${CashButtonSetting.getPartnerAppInfo().appVersionName}")
            // The mobile number is sent only when the verify check accepts it.
            if (CommonExtension.getVerifyPhoneNumber(PrefRepository.Account.phoneNumber)) {
                append("&mobileNumber=${PrefRepository.Account.phoneNumber}")
            }
        }

        // The bundled page shows the loading dialog, which the bridge's result or onHideMessenger
        // later dismisses. For any other url the parameters are cleared, so the url loads exactly
        // as given, while the bundled page loads as channel_talk.html?pluginKey=…&name=….
        if (defaultUrl) loadingDialog?.show()
        else parameter.clear()

        LogTracer.i { "$activityName -> loadUrl -> url : $url$parameter" }

        binding?.avtCpCtwvaWebView?.loadUrl("$url$parameter")
    }
}
