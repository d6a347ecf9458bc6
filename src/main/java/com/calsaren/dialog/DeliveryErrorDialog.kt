/*
 * A one-button error dialog inflated from dialog_delivery_error that cannot be cancelled. By
 * default its button only dismisses it. setConfirmClickListener replaces that behaviour entirely.
 */
package com.calsaren.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils

class DeliveryErrorDialog(context: Context) : Dialog(context) {
    private lateinit var contentLayout: LinearLayout
    private lateinit var confirmView: TextView
    private lateinit var hostContext: Context

    // Listeners
    private var onConfirmClick = { _: View ->
        dismiss()
    }

    init {
        this.hostContext = context
        init()
    }

    private fun init() {
        val params = WindowManager.LayoutParams()
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        params.dimAmount = 0.5f
        window!!.attributes = params
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_delivery_error)
        // Back presses and outside touches cannot close it, so the button or code must dismiss it.
        setCancelable(false)

        contentLayout = findViewById(R.id.ll_main) as LinearLayout
        val screenWidthDp = CouponUtils.pxToDp(context, GlobalSettings.getScreenWidth())
        // Below 360dp the content width becomes the screen width minus 74dp.
        if (screenWidthDp < 360) {
            contentLayout.layoutParams.width = CouponUtils.dpToPx(context, screenWidthDp - 74)
        }
        confirmView = findViewById(R.id.btn_yes) as TextView
        // Attaches the default dismiss-only listener.
        confirmView.setOnClickListener(onConfirmClick)
    }

    /**
     * Replaces the default listener rather than chaining it, so a new listener must dismiss the
     * dialog itself. Passing null leaves the button with no action.
     */
    public fun setConfirmClickListener(onClickListener: View.OnClickListener?) {
        confirmView.setOnClickListener(onClickListener)
    }
}
