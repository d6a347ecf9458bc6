/*
 * A reusable alert dialog with a title, a message and up to two buttons, inflated from
 * dialog_custom. The init block builds the views and hides both buttons, so a button appears only
 * after setPositiveButton or setNegativeButton is called. Every button click calls the optional
 * listener and then dismisses the dialog. Touches outside the window bounds are swallowed. show
 * does nothing when the wrapped activity is finishing.
 */
package com.calsaren.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils

class CustomDialog(context: Context) : Dialog(context) {
    private lateinit var titleView: TextView
    private lateinit var statusView: TextView
    private lateinit var cancelButton: TextView
    private lateinit var confirmButton: TextView
    private lateinit var contentLayout: LinearLayout

    init {
        this.initViews()
    }

    /**
     * Compares the touch point with the decor view's hit rectangle. Returning false for points
     * outside it skips the base dispatch, so outside taps never reach the dialog's own handling.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        val dialogBounds = Rect()
        window!!.decorView.getHitRect(dialogBounds)

        return if (!dialogBounds.contains(ev.x.toInt(), ev.y.toInt())) {
            // Touch outside dialog's content window. Deny the touch.
            false
        } else super.dispatchTouchEvent(ev)
    }

    override fun show() {
        // Assumes the dialog's context is a ContextWrapper and checks its base context. A
        // finishing activity makes show return without showing.
        val host = (context as ContextWrapper).baseContext
        if (host is Activity) {
            if (host.isFinishing) {
                return
            }
        }
        super.show()
    }

    private fun initViews() {
        val params = WindowManager.LayoutParams()
        // Dims the screen behind the dialog to half strength. The transparent background leaves
        // only the layout's own drawing visible.
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        params.dimAmount = 0.5f
        window!!.attributes = params
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Android requires window features to be requested before content is set, so this line
        // must stay above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_custom)

        this@CustomDialog.contentLayout = findViewById(R.id.ll_main)
        val screenWidthDp = CouponUtils.pxToDp(context, GlobalSettings.getScreenWidth())
        // On screens narrower than 360dp the content width becomes the screen width minus 74dp.
        // For example, a 320dp screen gives a 246dp layout, converted back to pixels.
        if (screenWidthDp < 360) {
            this@CustomDialog.contentLayout.layoutParams.width = CouponUtils.dpToPx(context, screenWidthDp - 74)
        }

        this.titleView = findViewById(R.id.tv_title)
        this.statusView = findViewById(R.id.tv_status)
        this.cancelButton = findViewById(R.id.btn_no)
        this.confirmButton = findViewById(R.id.btn_yes)

        this.cancelButton.visibility = View.GONE
        this.confirmButton.visibility = View.GONE
    }

    fun setTitleResource(i: Int) {
        // A resource id of 0 hides the title instead of setting any text.
        if (i == 0) {
            this.titleView.visibility = View.GONE
        } else {
            this.titleView.setText(i)
        }
    }

    fun setTitleText(title: String?) {
        setTitleTextWrapped(title, true)
    }

    /**
     * When limitToTwoLines is true, maxLines is capped at 2. When it is false, the layout's
     * maxLines is left as is.
     */
    fun setTitleTextWrapped(title: String?, limitToTwoLines: Boolean) {
        this.titleView.text = title
        if (limitToTwoLines) {
            this.titleView.maxLines = 2
        }
    }

    fun setMessage(message: String?) {
        // Null or empty text hides the message view rather than leaving a blank line.
        if (TextUtils.isEmpty(message)) {
            statusView.visibility = View.GONE
        } else {
            statusView.text = message
        }
    }

    fun setMessage(text: Spanned) {
        statusView.text = text
    }

    fun setMessage(i: Int) {
        statusView.setText(i)
    }

    /**
     * Positive button condition
     */
    fun setPositiveButton(title: String?, onClickListener: DialogInterface.OnClickListener?) {
        setPositiveButtonStyled(title, null, null, onClickListener)
    }

    /**
     * Positive button condition
     */
    fun setPositiveButtonStyled(title: String?, buttonBackgroundColor: String?, buttonTextColor: String?, onClickListener: DialogInterface.OnClickListener?) {
        // Colours go through Color.parseColor, so they must be strings it accepts, such as
        // "#RRGGBB"; an invalid string throws IllegalArgumentException. A null title or null
        // colour keeps the layout's default.
        this.confirmButton.visibility = View.VISIBLE
        if (title != null) {
            this.confirmButton.text = title
        }
        if (buttonBackgroundColor != null) {
            this.confirmButton.setBackgroundColor(Color.parseColor(buttonBackgroundColor))
        }
        if (buttonTextColor != null) {
            this.confirmButton.setTextColor(Color.parseColor(buttonTextColor))
        }
        // When a listener is given, it receives BUTTON_POSITIVE before the dialog dismisses.
        // Without one, the button only dismisses.
        onClickListener?.let {
            confirmButton.setOnClickListener { confirmButton ->
                onClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE)
                this@CustomDialog.dismiss()
            }
        } ?: run {
            // Without listener
            confirmButton.setOnClickListener { confirmButton ->
                this@CustomDialog.dismiss()
            }
        }
    }

    /**
     * Negative button condition
     */
    fun setNegativeButton(onClickListener: DialogInterface.OnClickListener?) {
        setNegativeButton(null, onClickListener)
    }

    /**
     * Negative button condition
     */
    fun setNegativeButton(title: String?, onClickListener: DialogInterface.OnClickListener?) {
        // Works like the positive button but has no colour options and reports BUTTON_NEGATIVE.
        this.cancelButton.visibility = View.VISIBLE
        if (title != null) {
            this.cancelButton.text = title
        }

        onClickListener?.let {
            cancelButton.setOnClickListener { cancelButton ->
                onClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE)
                this@CustomDialog.dismiss()
            }
        } ?: run {
            // Without listener
            cancelButton.setOnClickListener { cancelButton ->
                this@CustomDialog.dismiss()
            }
        }
    }
}

/** The alert dialog under the name the in-app browser uses. */
typealias CommonAlertDialog = CustomDialog
