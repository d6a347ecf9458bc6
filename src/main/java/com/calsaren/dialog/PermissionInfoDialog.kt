/*
 * Shows a non-cancellable permission explanation with a single OK button, sized to the display
 * width minus 74dp. The picture depends on whether the device runs Android 11 or later. The title
 * padding and the OK button's right margin are rescaled from a 286dp reference width. The caller
 * must install the OK listener through setOkClickListener and dismiss from it, since back presses
 * and outside touches do nothing.
 */
package com.calsaren.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.CalsaRen.R
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils

class PermissionInfoDialog(context: Context) : AppCompatDialog(context) {

    init {
        setupWindow()
        initViews()
    }

    /**
     * With content 330dp wide, a 66px value (22dp at density 3) becomes 66 * 330 / 286 = 76px.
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
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    private fun initViews() {
        setContentView(R.layout.dialog_permission_info)

        val rootLayout = findViewById<FrameLayout>(R.id.fl_root)!!
        val contentWidth = getContentWidth()
        rootLayout.layoutParams.width = contentWidth

        val permissionImage = findViewById<ImageView>(R.id.iv_permission_info)
        // One of two fixed drawable resource IDs is chosen by platform level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionImage?.setImageResource(2131232037)
        } else {
            permissionImage?.setImageResource(2131232044)
        }

        val title = findViewById<TextView>(R.id.tv_title)!!
        val padding = scaleToScreen(contentWidth, title.paddingLeft)
        if (padding > 0) {
            title.setPadding(padding, title.paddingTop, title.paddingRight, title.paddingBottom)
        }

        val okButton = findViewById<Button>(R.id.bt_ok)!!
        (okButton.layoutParams as ConstraintLayout.LayoutParams).apply {
            rightMargin = scaleToScreen(contentWidth, CouponUtils.dpToPx(context, 22))
        }
    }

    fun setOkClickListener(listener: View.OnClickListener) {
        findViewById<View>(R.id.bt_ok)!!.setOnClickListener(listener)
    }

    override fun show() {
        // Skips showing when the wrapped base context is a finishing activity.
        val host = (context as ContextWrapper).baseContext
        if (host is Activity) {
            if (host.isFinishing) return
        }
        super.show()
    }
}
