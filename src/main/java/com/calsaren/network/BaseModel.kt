/*
 * Gives API callbacks a shared reaction to network failures: onError first tells the user through
 * a dialog or a toast, then hands the same error to the subclass's onError2. Which of the two is
 * used depends on the flags set beforehand.
 */
package com.calsaren.network

import android.app.Dialog
import com.CalsaRen.R
import com.android.volley.VolleyError
import com.calsaren.util.ToastUtil

abstract class BaseModel : ApiCallback {
    private var dialog: Dialog? = null
    private var dialogMode: Boolean = false
    private var showToast = true

    override fun onError(error: VolleyError) {
        handleNetworkError(error)
        onError2(error)
    }

    abstract fun onError2(error: VolleyError)

    /**
     * 에러 처리
     * @param error 에러 객체
     */
    fun handleNetworkError(error: VolleyError?) {
        if (dialogMode) {
            if (dialog != null && !dialog!!.isShowing) {
                try {
                    dialog!!.show()
                } catch (e: Exception) { /* ignore */
                }
            }
        } else if (showToast) ToastUtil.showGlobalResMessage(R.string.no_network_connection_toast)
    }

    override fun onFinish() {

    }

    /**
     * Once a dialog is set, dialog mode stays on for this object, so later failures show that
     * dialog instead of the toast, whatever setShowToast says.
     */
    fun setDialog(dialog: Dialog) {
        this.dialog = dialog
        dialogMode = true
    }

    /** Whether the caller wants a loading indicator while the request runs. */
    private var showProgress = true

    fun setShowProgress(showProgress: Boolean) {
        this.showProgress = showProgress
    }

    fun setShowLoading(showLoading: Boolean) = setShowProgress(showLoading)

    fun setShowToast(showToast: Boolean) {
        this.showToast = showToast
    }
}
