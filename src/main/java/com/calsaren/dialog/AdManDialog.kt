/*
 * Shows a supplied AdManView inside a dimmed dialog, using one of two layouts chosen by adMode.
 * The constructor runs setupLayout, which sets up the window, inflates the layout, wires the click
 * handlers and moves the ad view into layout_target. show() refuses to open over a finishing
 * activity and sends a tracking code picked by adMode. dismiss() empties layout_target again. The
 * host activity must implement OnStartPopupAdClickListener, and the logging paths also cast it to
 * BaseActivity.
 */
package com.calsaren.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseActivity
import com.calsaren.bean.ClickShopData
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.listener.OnStartPopupAdClickListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import com.calsaren.util.ToastUtil
import com.mmc.man.view.AdManView

class AdManDialog(activity: Activity, adView: AdManView, adMode: Boolean) : Dialog(activity) {

    private var activity: Activity? = null
    private var closeButton: ImageView? = null
    private var adImageView: ImageView? = null
    private lateinit var layoutTarget: RelativeLayout

    private var helper: ImageLoader2? = null
    private var noMoreButton: ImageButton? = null
    private var adMode = true
    private var cancelText: TextView? = null
    private var confirmText: TextView? = null
    private var popupListener: OnStartPopupAdClickListener? = null

    init {
        setupLayout(activity, adView, adMode)
    }

    /**
     * Called from init, so layoutTarget is assigned before dismiss() can touch it; dismiss() on an
     * unassigned lateinit property would throw.
     */
    fun setupLayout(activity: Activity, adView: AdManView, adMode: Boolean) {
        this.activity = activity
        helper = ImageLoader2(activity)
        this.adMode = adMode
        // Throws ClassCastException if the activity does not implement the listener, so the dialog
        // cannot be built for other activities.
        this.popupListener = activity as OnStartPopupAdClickListener
        if (this.adMode) {
            val lpWindow = WindowManager.LayoutParams()
            // dim behind the dialog
            lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            lpWindow.dimAmount = 0.5f


            window!!.attributes = lpWindow
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // requestWindowFeature has to come before setContentView, because Android rejects
            // window features once content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_nas_ad_view)
            closeButton = findViewById<View>(R.id.ivClose) as ImageView
            closeButton!!.setOnClickListener { onCloseClick(it) }
            noMoreButton = findViewById<View>(R.id.btnNoMore) as ImageButton
            // Saves the current time through CouponUtils before closing, unlike the plain close
            // button.
            noMoreButton?.setOnClickListener { onNoMoreClick(it) }
        } else {
            val lpWindow = WindowManager.LayoutParams()
            // dim behind the dialog
            lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            lpWindow.dimAmount = 0.75f


            window!!.attributes = lpWindow
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // This layout is sized in code to 280 by 483 dp, converted to pixels for the current
            // screen.
            setContentView(R.layout.layout_finishing_nas)

            val width = CouponUtils.dpToPx(context, 280)
            val height = CouponUtils.dpToPxFloat(context, 483f)

            val container = findViewById<View>(R.id.container_dialog)
            container.let {
                val layoutParams = it.layoutParams
                layoutParams.width = width
                layoutParams.height = height
                it.layoutParams = layoutParams
            }
            confirmText = findViewById<TextView>(R.id.tv_confirm)
            cancelText = findViewById<TextView>(R.id.tv_cancel)

            confirmText!!.setOnClickListener {
                onConfirmClick(it)
            }

            // Registered only in this mode, so every dismissal of this layout calls
            // onIndexChanged(300) on the activity, whether it comes from confirm, cancel or back.
            setOnDismissListener {
                onPopupDismiss(it)
            }

            cancelText!!.setOnClickListener {
                onCancelClick(it)
            }

        }
        object : DebouncedClickListener() {
            override fun onSingleClick(v: View) {
                // Log & Dismiss
                if (this@AdManDialog.adMode) {
                    (this@AdManDialog.activity as BaseActivity).logEvent("앱 실행", "시작팝업", "배너클릭")
                    sendClickData("101001")
                } else {
                    sendClickData("201004")
                }
                dismiss()
            }
        }

        // Both layouts must contain layout_target and ivAd; if either is missing, the non-null
        // assignment fails.
        layoutTarget = findViewById<RelativeLayout>(R.id.layout_target)
        // The container is cleared before adding, and addView throws if adView still has another
        // parent.
        layoutTarget.removeAllViews()
        layoutTarget.removeAllViewsInLayout()
        layoutTarget.addView(adView)

        adImageView = findViewById<ImageView>(R.id.ivAd)
        adImageView!!.setOnClickListener { onAdImageClick(it) }
    }

    /**
     * Closes the dialog, then finishes the host activity unless it is already finishing.
     */
    private fun onConfirmClick(view: View?) {
        dismiss()
        if(activity != null && !activity!!.isFinishing) {
            activity!!.finish()
        }

    }

    private fun onCancelClick(view: View?) {
        dismiss()
    }

    private fun onPopupDismiss(di: DialogInterface?) {
        popupListener!!.onIndexChanged(300)
    }

    private fun onAdImageClick(view: View?) {
        ToastUtil.showGlobalResMessage(R.string.ad_message)
    }

    private fun onNoMoreClick(view: View?) {
        CouponUtils.saveCurrentTimeMillis()
        dismiss()
    }

    /**
     * Logs a close event, so the activity must be a BaseActivity here.
     */
    private fun onCloseClick(view: View) {
        (activity as BaseActivity).logEvent("\uC571 \uC2E4\uD589", "\uC2DC\uC791\uD31D\uC5C5", "\uB2EB\uAE30")
        dismiss()
    }

    /**
     * Detaching the ad view after the window closes lets the same AdManView be handed to a later
     * dialog without a parent conflict.
     */
    override fun dismiss() {
        super.dismiss()
        layoutTarget.removeAllViews()
        layoutTarget.removeAllViewsInLayout()
    }

    /**
     * Sends the same record as a banner click: the analytics event only in ad mode, plus a code
     * chosen by adMode.
     */
    fun sendDismissLog() {
        if (adMode) {
            (activity as BaseActivity).logEvent("\uC571 \uC2E4\uD589", "\uC2DC\uC791\uD31D\uC5C5", "\uBC30\uB108\uD074\uB9AD")
            sendClickData("101001")
        } else {
            sendClickData("201004")
        }
    }

    /**
     * Every record carries the fixed sid and is sent with the dialog's context.
     */
    private fun sendClickData(code: String) {
        val data = ClickShopData(code)
        data.sid = "mezzo"
        ClickTracker.sendClick(context, data)
    }

    /**
     * Skips showing over a finishing activity, since no window can be added to it. The impression
     * code is sent only after super.show(), so a skipped show sends nothing.
     */
    override fun show() {
        val activity = this.activity
        if (activity != null) {
            if (activity.isFinishing) {
                return
            }
        }
        super.show()
        if (adMode) {
            sendClickData("101002")
        } else {
            sendClickData("201003")
        }
    }
}
