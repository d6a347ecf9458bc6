/*
 * Shows a fixed-layout notification prompt with yes and no buttons, sized to the display width
 * minus 74dp. Back presses and outside touches cannot cancel it, so the click listeners the caller
 * installs must dismiss it themselves. The title's left padding is rescaled to the content width
 * against a 286dp reference. Showing is skipped when the host activity is finishing.
 */
package com.calsaren.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.CalsaRen.R
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils

class NotificationSettingDialog(context: Context) : AppCompatDialog(context) {

    private var yesView: TextView? = null
    private var noView: TextView? = null

    init {
        setupWindow()
        initViews()
    }

    /**
     * Multiplies before dividing so integer division loses less: with 16px padding and content
     * 330dp wide, 16 * 330 / 286 = 18.
     */
    private fun scaleToScreen(parentWidth: Int, originalVal: Int): Int {
        return originalVal * CouponUtils.pxToDp(context, parentWidth) / 286
    }

    private fun getContentWidth(): Int {
        return GlobalSettings.getDisplayWidth() - CouponUtils.dpToPx(context, 74)
    }

    private fun setupWindow() {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.apply {
            val lp = WindowManager.LayoutParams()
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            lp.dimAmount = 0.5f
            attributes = lp
            setBackgroundDrawable(ColorDrawable(0))
        }
        // Called after the window attributes are set but before setContentView in initViews, which
        // the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    private fun initViews() {
        setContentView(R.layout.dialog_notification_setting)

        val rootLayout = findViewById<ConstraintLayout>(R.id.fl_root)!!
        val contentWidth = getContentWidth()
        rootLayout.layoutParams.width = contentWidth

        val title = findViewById<TextView>(R.id.tv_title)!!
        val padding = scaleToScreen(contentWidth, title.paddingLeft)
        // A zero result leaves the layout's own padding untouched.
        if (padding > 0) {
            title.setPadding(padding, title.paddingTop, title.paddingRight, title.paddingBottom)
        }

        yesView = findViewById<View>(R.id.btn_yes) as TextView?
        noView = findViewById<View>(R.id.btn_no) as TextView?
    }

    fun setNoClickListener(listener: View.OnClickListener) {
        findViewById<View>(R.id.btn_no)!!.setOnClickListener(listener)
    }

    fun setYesClickListener(listener: View.OnClickListener) {
        findViewById<View>(R.id.btn_yes)!!.setOnClickListener(listener)
    }

    override fun show() {
        // The dialog wraps the context passed in, so the check inspects its base; a base that is
        // not an Activity always shows.
        val host = (context as ContextWrapper).baseContext
        if (host is Activity) {
            if (host.isFinishing) return
        }
        super.show()
    }
}
