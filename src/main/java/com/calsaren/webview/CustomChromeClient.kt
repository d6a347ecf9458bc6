/*
 * Handles the browser events of the WebView for one activity. Windows opened by a script become
 * new CustomWebView instances stacked in a popup container. JavaScript alert and confirm prompts
 * are shown in TwoButtonDialog. HTML5 custom views are moved into a full-screen dialog, and load
 * progress goes to a listener. Alert, confirm and window creation share one pendingJsResult, so
 * only the newest waiting result is kept. windowStack and popupContainer together track open
 * popups. Closing asks the newest popup's page to close itself, which comes back through
 * onCloseWindow.
 */
package com.calsaren.webview

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView
import android.widget.FrameLayout

import com.CalsaRen.R
import com.calsaren.activity.NewOutsideActivity
import com.calsaren.listener.ClickListener
import com.calsaren.util.Logger
import com.calsaren.view.TwoButtonDialog

import java.util.Deque
import java.util.LinkedList

class CustomChromeClient(val activity: Activity) : WebChromeClient() {
	var progressListener: ClickListener? = null
	/**
	 * Full-screen black dialog that hosts the custom view; it is built once in init and reused for
	 * every custom view.
	 */
	val fullscreenDialog: Dialog
	var customView: View? = null
	var popupContainer: FrameLayout? = null
	/**
	 * Saved in onShowCustomView and restored in onHideCustomView.
	 */
	var originalOrientation: Int = 0
	var customViewCallback: CustomViewCallback? = null
	/**
	 * JS dialog result still waiting for an answer; it is set to null after confirm or cancel so
	 * each result is answered once.
	 */
	var pendingJsResult: JsResult? = null
	/**
	 * Set true in onCreateWindow and false in onCloseWindow.
	 */
	var popupOpen: Boolean = false
	var pendingUrl: String? = null
	/**
	 * Popups in creation order; pollLast takes the newest.
	 */
	val windowStack: Deque<CustomWebView> = LinkedList()

	init {
		fullscreenDialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
		val w = fullscreenDialog.window
		// Lets the full-screen dialog appear over the lock screen.
		w!!.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
		fullscreenDialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog: DialogInterface?, keyCode: Int, event: KeyEvent? ->
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				onHideCustomView()
			}
			// Returning false leaves the key event to the dialog's default handling after the
			// custom view is hidden.
			return@OnKeyListener false
		})
	}

	/**
	 * pollLast returns null on an empty stack, so this does nothing when there is no popup;
	 * otherwise the page's window.close() leads to onCloseWindow.
	 */
	fun closePopup() {
		val popupWebView = windowStack.pollLast()
		popupWebView?.loadUrl("javascript:window.close()")
	}

	/**
	 * Gives false when the container was never looked up, and true only when it has at least one
	 * child.
	 */
	fun hasPopupViews()= popupContainer?.childCount?.let {
		return@let it > 0
	} ?: false

	override fun onCloseWindow(window: WebView) {
		super.onCloseWindow(window)
		popupOpen = false
		// Removed from the stack before the container check, so the stack stays in sync even when
		// the early return below is taken.
		windowStack.remove(window)
		val childCount = popupContainer?.childCount ?: return
		if (childCount > 0) {
			// Only a direct child of the container is removed and destroyed, and it is destroyed
			// after removal.
			if (window.parent === popupContainer) {
				popupContainer?.removeView(window)
				(window as? CustomWebView)?.destroy()
			}
			with(popupContainer!!){
				// The container is hidden once its last popup is gone.
				visibility = if (this.childCount == 0) View.GONE else View.VISIBLE
			}
		}
		else {
			with(popupContainer!!) {
				removeAllViews()
				visibility = View.GONE
			}
		}
	}

	override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
		Logger.trace(message + " -- From line " + lineNumber + " of " + sourceID)
	}

	override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
		// Any alert or confirm still waiting is cancelled before a popup opens, so the old
		// JsResult is answered before the field is reused.
		if (pendingJsResult != null) {
			pendingJsResult?.cancel()
			pendingJsResult = null
		}

		popupOpen = true

		val newWebView = CustomWebView(activity)

		// Popups share this client, so their nested windows, dialogs and close events come back
		// here.
		newWebView.setWebChromeClient(this)
		windowStack.add(newWebView)
		if (view is CustomWebView) {
			newWebView.setFirstUrl(view.firstUrl)
		}

		if (popupContainer == null) {
			// Looked up in the activity layout on the first popup and cached after that.
			popupContainer = activity.findViewById<View>(R.id.popupViewContainer) as FrameLayout
		}

		popupContainer!!.addView(newWebView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT))
		popupContainer!!.visibility = View.VISIBLE

		// Passing the new view through the transport and sending the message makes WebView load
		// the new window into it. Returning true reports that a window was created.
		val transport = resultMsg.obj as WebView.WebViewTransport
		transport.webView = newWebView
		resultMsg.sendToTarget()
		return true
	}

	override fun onExceededDatabaseQuota(url: String, databaseIdentifier: String, quota: Long, estimatedDatabaseSize: Long, totalQuota: Long, quotaUpdater: WebStorage.QuotaUpdater) {
		try {
			super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater)
		}
		catch (e: Throwable) {
			Logger.logError("onExceededDatabaseQuota ERROR!!!!!")
		}
	}

	override fun onHideCustomView() {
		try {
			super.onHideCustomView()
		}
		catch (e: Throwable) {
			Logger.logError("onHideCustomView ERROR!!!!!")
		}

		// super is still called first; with no custom view shown there is nothing to restore.
		if (customView == null) {
			return
		}

		activity.requestedOrientation = originalOrientation
		activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
		// Tells WebView that the custom view is gone.
		customViewCallback!!.onCustomViewHidden()
		if (fullscreenDialog.isShowing) {
			fullscreenDialog.dismiss()
		}
		customView = null
		setFullscreen(false)
	}

	override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
		// A finishing activity cannot show a dialog, so the script is released at once.
		if (activity.isFinishing) {
			result.cancel()
			return true
		}

		pendingJsResult = result
		// 스크립트 대기 중이면 메세지를 Activity 로 넘기고 바로 확인 처리한다
		if (activity is NewOutsideActivity) {
			// While a script is pending, the message goes to checkCompare with 2 and the alert is
			// confirmed without a dialog.
			if (activity.isScriptPending()) {
				activity.checkCompare(2, message)
				if (pendingJsResult != null) {
					pendingJsResult?.confirm()
					pendingJsResult = null
				}
				return true
			}
		}

		val tbd = TwoButtonDialog(activity)
		tbd.setSubtitleText(message)
		tbd.setYesButton("확인") {
			tbd.dismiss()
			if (pendingJsResult != null) {
				pendingJsResult?.confirm()
				pendingJsResult = null
			}
		}
		tbd.setNoButton(null, null)
		tbd.setCancelable(false)
		// After Yes, pendingJsResult is already null, so the dismiss that follows does not cancel
		// it a second time.
		tbd.setOnDismissListener {
			tbd.dismiss()
			if (pendingJsResult != null) {
				pendingJsResult?.cancel()
				pendingJsResult = null
			}
		}
		if (!activity.isFinishing) {
			tbd.show()
		}
		else {
			if (pendingJsResult != null) {
				pendingJsResult?.confirm()
				pendingJsResult = null
			}
		}
		return true
	}

	override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
		if (activity.isFinishing) {
			result.cancel()
			return true
		}

		// Same pattern as onJsAlert: Yes confirms. Cancel confirms nothing and cancels, and so
		// does any other dismissal. Whichever runs first clears the field, so the later handler
		// does nothing.
		pendingJsResult = result
		val tbd = TwoButtonDialog(activity)
		tbd.setSubtitleText(message)
		tbd.setYesButton("확인") {
			tbd.dismiss()
			if (pendingJsResult != null) {
				pendingJsResult?.confirm()
				pendingJsResult = null
			}
		}
		tbd.setNoButton("취소") {
			tbd.dismiss()
			if (pendingJsResult != null) {
				pendingJsResult?.cancel()
				pendingJsResult = null
			}
		}
		tbd.setCancelable(false)
		tbd.setOnDismissListener {
			if (pendingJsResult != null) {
				pendingJsResult?.cancel()
				pendingJsResult = null
			}
		}
		if (!activity.isFinishing)
			tbd.show()
		else {
			if (pendingJsResult != null) {
				pendingJsResult?.cancel()
				pendingJsResult = null
			}
		}
		return true
	}

	override fun onPermissionRequest(request: PermissionRequest) {
		super.onPermissionRequest(request)
	}

	override fun onPermissionRequestCanceled(request: PermissionRequest) {
		super.onPermissionRequestCanceled(request)
	}

	override fun onProgressChanged(view: WebView, newProgress: Int) {
		super.onProgressChanged(view, newProgress)
		// Each progress value (0 to 100) from WebView is passed unchanged to the listener.
		progressListener?.onItemClick2(newProgress)
	}

	override fun onShowCustomView(view: View, requestedOrientation: Int, callback: CustomViewCallback) {
		try {
			// The requested orientation is ignored; this delegates to the two-argument version.
			onShowCustomView(view, callback)
		}
		catch (e: Throwable) {
			Logger.logError("onShowCustomView2 ERROR!!!!!")
		}
	}

	override fun onShowCustomView(view: View, callback: CustomViewCallback) {
		try {
			super.onShowCustomView(view, callback)
		}
		catch (e: Throwable) {
			Logger.logError("onShowCustomView1 ERROR!!!!!")
		}

		// A second custom view is refused at once while one is already shown.
		if (customView != null) {
			callback.onCustomViewHidden()
			return
		}

		// The dim flag is cleared here and added back in onHideCustomView.
		activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
		originalOrientation = activity.requestedOrientation
		customView = view
		customViewCallback = callback
		fullscreenDialog.setContentView(view)
		var w = fullscreenDialog.window
		w!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
		fullscreenDialog.show()

		// The sensor orientation lets the full-screen view rotate; originalOrientation is saved
		// above so onHideCustomView can put it back.
		activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
		setFullscreen(true)
	}

	override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
		return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
	}

	fun setFullscreen(fullscreen: Boolean) {
		if (fullscreen) {
			activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
		}
		else {
			activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
		}
	}
}
