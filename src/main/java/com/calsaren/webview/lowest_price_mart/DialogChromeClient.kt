/*
 * Shows JavaScript alert and confirm requests in a TwoButtonDialog and resolves the page's
 * JsResult from the user's choice. The result awaiting an answer lives in pendingResult, which is
 * shared with the companion handlers and with LowestPriceMartWebView.destroy; each handler
 * confirms or cancels it and then clears it, so a click followed by the dismiss listener resolves
 * it only once. Alerts get an OK button only, confirms get OK and cancel, and neither dialog can
 * be cancelled with back.
 */
package com.calsaren.webview.lowest_price_mart

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.calsaren.view.TwoButtonDialog

class DialogChromeClient(private val activity: Activity?) : WebChromeClient() {

    /**
     * Null whenever no dialog is waiting for an answer.
     */
    var pendingResult: JsResult? = null

    override fun onCloseWindow(window: WebView) {
        super.onCloseWindow(window)
    }

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        // A finishing activity cannot show a dialog, so the page gets a cancelled result at once.
        if (activity != null && activity.isFinishing) {
            result.cancel()
        } else {
            pendingResult = result

            // A null activity passes the check above and fails here, so showing dialogs needs a
            // non-null activity.
            var dialog = TwoButtonDialog(activity!!)
            dialog.setSubtitleText(message)
            dialog.setYesButton("확인") { v -> onAlertConfirmClicked(dialog, this, v) }
            dialog.setCancelable(false)
            dialog.setNoButton(null, null)
            // After OK the pending result is already cleared, so this cancels the alert only when
            // the dialog closes another way.
            dialog.setOnDismissListener { dialog -> onAlertDismissed(this, dialog) }

            // Checked again after building the dialog; on this path an alert is confirmed rather
            // than cancelled.
            if (activity.isFinishing) {
                if (pendingResult != null) {
                    pendingResult!!.confirm()
                    pendingResult = null
                }
            } else {
                dialog.show()
            }
        }
        return true
    }

    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        if (activity != null && activity.isFinishing) {
            result.cancel()
        } else {
            pendingResult = result

            var dialog = TwoButtonDialog(activity!!)
            dialog.setSubtitleText(message)
            dialog.setYesButton("확인") { v -> onConfirmClicked(dialog, this, v) }
            dialog.setNoButton("취소") { v -> onConfirmCancelClicked(dialog, this, v) }
            dialog.setCancelable(false)
            dialog.setOnDismissListener { dialog -> onConfirmDismissed(this, dialog) }

            // On this path a confirm is cancelled, the same answer as the early check.
            if (activity.isFinishing) {
                if (pendingResult != null) {
                    pendingResult!!.cancel()
                    pendingResult = null
                }
            } else {
                dialog.show()
            }
        }
        return true
    }

    companion object {

        /**
         * Resolves the alert as confirmed and clears it so the dismiss handler does not resolve it
         * a second time.
         */
        fun onAlertConfirmClicked(twoButtonDialog: TwoButtonDialog, chromeClient: DialogChromeClient, v: View?) {
            twoButtonDialog.dismiss()
            if (chromeClient.pendingResult != null) {
                chromeClient.pendingResult!!.confirm()
                chromeClient.pendingResult = null
            }
        }

        fun onAlertDismissed(chromeClient: DialogChromeClient, dialog: DialogInterface?) {
            if (chromeClient.pendingResult != null) {
                chromeClient.pendingResult!!.cancel()
                chromeClient.pendingResult = null
            }
        }

        fun onConfirmClicked(twoButtonDialog: TwoButtonDialog, chromeClient: DialogChromeClient, v: View?) {
            twoButtonDialog.dismiss()
            if (chromeClient.pendingResult != null) {
                chromeClient.pendingResult!!.confirm()
                chromeClient.pendingResult = null
            }
        }

        /**
         * Both the cancel button and a plain dismissal answer the confirm with cancel.
         */
        fun onConfirmCancelClicked(twoButtonDialog: TwoButtonDialog, chromeClient: DialogChromeClient, v: View?) {
            twoButtonDialog.dismiss()
            if (chromeClient.pendingResult != null) {
                chromeClient.pendingResult!!.cancel()
                chromeClient.pendingResult = null
            }
        }

        fun onConfirmDismissed(chromeClient: DialogChromeClient, dialog: DialogInterface?) {
            if (chromeClient.pendingResult != null) {
                chromeClient.pendingResult!!.cancel()
                chromeClient.pendingResult = null
            }
        }
    }
}
