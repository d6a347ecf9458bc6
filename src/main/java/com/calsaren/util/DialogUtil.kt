/*
 * Tracks the latest progress dialog in a companion-held instance. showProgress first dismisses any
 * showing dialog, then builds a new wrapper whose ProgressDialog stays hidden until updateMessage
 * shows it. Callers chain setOnCancelListener and updateMessage on the returned object and end
 * with dismissCurrent. createDialog builds a separate transparent dialog that the instance does
 * not track.
 */
package com.calsaren.util

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import com.CalsaRen.R

class DialogUtil private constructor(private val context: Context) {

    private var progressDialog: ProgressDialog? = ProgressDialog(context)

    /**
     * This is true only for an Activity that is finishing; any other Context counts as not
     * finishing.
     */
    private val isActivityFinishing: Boolean
        get() = context is Activity && context.isFinishing

    private val isDialogShowing: Boolean
        get() = !isActivityFinishing && progressDialog != null && progressDialog!!.isShowing

    fun setOnCancelListener(listener: DialogInterface.OnCancelListener?): DialogUtil {
        progressDialog!!.setOnCancelListener(listener)
        return this
    }

    fun updateMessage(message: String?) {
        if (progressDialog == null) return
        progressDialog!!.setMessage(message)
        (context as Activity).runOnUiThread {
            if (!isActivityFinishing) progressDialog!!.show()
        }
    }

    companion object {

        private var instance: DialogUtil? = null

        fun dismissCurrent() {
            if (instance != null) {
                if (instance!!.isDialogShowing) {
                    instance!!.progressDialog!!.dismiss()
                    // Clearing both references makes a later dismissCurrent do nothing until
                    // showProgress creates a new instance.
                    instance!!.progressDialog = null
                    instance = null
                }
            }
        }

        fun showProgress(context: Context): DialogUtil? {
            if (instance != null) dismissCurrent()
            instance = DialogUtil(context)
            return instance
        }

        fun createDialog(context: Context): Dialog {
            val dlg = Dialog(context, R.style.dialogTransparent)
            val inflater = LayoutInflater.from(context)
            val view: View = inflater.inflate(R.layout.progress_transparent, null)
            dlg.setContentView(view)
            return dlg
        }
    }
}

/** The progress dialog under the name the in-app browser uses. */
typealias LoadingDialog = DialogUtil
