/*
 * Builds a dimmed, title-less dialog that fills the screen except for a 28dp margin and the status
 * bar. It shows a title, a status text and an optional single confirm button. The constructor sets
 * up the window and layout at once, so callers only fill in text with setTitleRes and setStatus
 * and then call setYesButton before show. Without that call the button stays hidden. Pressing the
 * button runs the caller's listener as the positive button and then dismisses, or just dismisses
 * when no listener was given.
 */
package com.calsaren.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.CalsaRen.R
import com.calsaren.util.CouponUtils

class ConfirmDialog(context: Context) : Dialog(context) {

    private lateinit var titleView: TextView
    private lateinit var statusView: TextView
    private lateinit var yesButton: TextView

    init {
        initLayout(context)
    }

    private fun initLayout(context: Context) {
        val lp = WindowManager.LayoutParams()
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lp.dimAmount = 0.5f
        window!!.attributes = lp
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Window features must be requested before setContentView adds content, otherwise the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_full_size_custom)

        val dialogContainer = findViewById<View>(R.id.dialog_container)
        val layoutParams = dialogContainer.layoutParams
        // The cast needs an Activity context. On a 1080px-wide screen at density 3, the 28dp
        // margin is 84px, so the container becomes 996px wide; the height also subtracts the
        // status bar.
        layoutParams.width = CouponUtils.getScreenWidth(context as Activity) - CouponUtils.dpToPx(context, 28)
        layoutParams.height = CouponUtils.getScreenHeight(context) - CouponUtils.dpToPx(context, 28) - CouponUtils.getStatusBarHeight(context)
        dialogContainer.layoutParams = layoutParams

        titleView = findViewById<View>(R.id.tv_title) as TextView
        statusView = findViewById<View>(R.id.tv_status) as TextView

        yesButton = findViewById<View>(R.id.btn_yes) as TextView
        yesButton.visibility = View.GONE
    }

    fun setYesButton(text: String?, listener: DialogInterface.OnClickListener?) {
        yesButton.visibility = View.VISIBLE
        // A null text keeps whatever label the layout already gives the button.
        if (text != null) {
            yesButton.text = text
        }

        if (listener != null) {
            yesButton.setOnClickListener { view -> onConfirmClick(listener, this, view) }
        } else {
            yesButton.setOnClickListener { view -> onCloseClick(this, view) }
        }
    }

    fun setStatus(text: String?) {
        statusView.text = text
    }

    fun setTitleRes(res: Int) {
        titleView.setText(res)
    }

    override fun show() {
        if (context != null) {
            // The dialog's context wraps the one passed in, so its base is what gets checked;
            // showing over a finishing activity is skipped.
            val activity = (context as ContextWrapper).baseContext as? Activity
            if (activity != null) {
                if (activity.isFinishing) return
            }
            super.show()
        }
    }

    companion object {

        private fun onConfirmClick(listener: DialogInterface.OnClickListener, dialog: ConfirmDialog, view: View) {
            // The listener runs before dismiss, so it still sees the dialog open.
            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            dialog.dismiss()
        }

        private fun onCloseClick(dialog: ConfirmDialog, view: View) {
            dialog.dismiss()
        }
    }
}
