/*
 * Asks the user to agree to push notifications in a dimmed dialog that cannot be cancelled. The
 * default yes button records agreement, hides the popup for later, registers the push token and
 * logs click 1872. The default no button only logs click 1871. Both buttons dismiss the dialog.
 * Callers can replace either button's handler, which bypasses these defaults.
 */
package com.calsaren.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.global.GlobalSettings
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.PushTokenManager

class PushAgreeDialog(context: Context) : Dialog(context), View.OnClickListener {
    private lateinit var noButton: TextView
    private lateinit var yesButton: TextView
    private var contentLayout: LinearLayout? = null

    init {
        this.initView()
    }

    fun initView() {
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        layoutParams.dimAmount = 0.5f
        // A fresh LayoutParams replaces the window's attributes wholesale, keeping only the dim
        // flag and the 0.5 dim amount.
        window!!.attributes = layoutParams
        window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_push_agree)
        setCancelable(false)

        contentLayout = findViewById<View>(R.id.ll_main) as LinearLayout
        // On screens narrower than 360 dp, the content is narrowed by 74 dp. For example, a 340 dp
        // screen gives a 266 dp layout, and wider screens keep the layout's own width.
        var width = CouponUtils.pxToDp(context, GlobalSettings.getScreenWidth())
        if (width < 360) {
            width -= 74
            contentLayout!!.layoutParams.width = CouponUtils.dpToPx(context, width)
        }
        yesButton = findViewById<View>(R.id.btn_yes) as TextView
        yesButton.setOnClickListener(this)
        noButton = findViewById<View>(R.id.btn_no) as TextView
        noButton.setOnClickListener(this)
    }

    fun showPolicy() {
        PushTokenManager.registerToken(context)
    }

    /**
     * This replaces the dialog's own onClick, so the default click log and dismiss no longer run
     * for this button.
     */
    fun setNoClickListener(onClickListener: View.OnClickListener) {
        if (noButton != null) {
            noButton.setOnClickListener(onClickListener)
        }
    }

    fun setYesClickListener(onClickListener: View.OnClickListener) {
        if (yesButton != null) {
            yesButton.setOnClickListener(onClickListener)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Agreement is saved, and the popup is turned off, before the token is registered and
            // the click is logged.
            R.id.btn_yes -> {
                GlobalSettings.setPushAgreed(true)
                GlobalSettings.setShowPushAgreePopup(false)
                showPolicy()
                ClickTracker.sendClickLog(context, "1872")
                dismiss()
            }

            R.id.btn_no -> {
                ClickTracker.sendClickLog(context, "1871")
                dismiss()
            }
        }
    }
}
