/*
 * Shows a banner ad inside a dimmed dialog in one of two modes chosen at construction. The
 * start-popup mode has close and do-not-show-again buttons; the finishing mode has confirm and
 * cancel buttons, and confirming also finishes the owning activity. Both modes place the given ad
 * view into the same target container, start it, and wire an ad-info icon to a toast. Each show
 * and banner click is reported through ClickTracker with sid "nas" and a code that depends on the
 * mode. The activity passed in must also be a BaseActivity for event logging and an
 * OnStartPopupAdClickListener, which finishing mode notifies on every dismissal.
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
import com.mitetix.admixer.ads.AdView

class NasAdDialog2(activity: Activity, adView: AdView, adMode: Boolean) : Dialog(activity) {

    private lateinit var confirmView: TextView
    private lateinit var cancelView: TextView
    private var noMoreButton: ImageButton? = null
    private lateinit var layoutTarget: RelativeLayout
    private lateinit var adImageView: ImageView
    private lateinit var closeButton: ImageView
    private lateinit var adHelper: ImageLoader2
    /**
     * Copied from the constructor argument in initView; later branches read this field, not the
     * parameter.
     */
    private var adMode = true
    private lateinit var activity: Activity
    private lateinit var startPopupListener: OnStartPopupAdClickListener

    init {
        initView(activity, adView, adMode)
    }

    /**
     * Entry point for banner clicks: in start-popup mode it also logs an event on the activity
     * before sending code 101001, otherwise it only sends 201004.
     */
    fun onTargetClick() {
        if (adMode) {
            (activity as BaseActivity).logEvent("앱 실행", "시작팝업", "배너클릭")
            sendClick("101001")
        } else {
            sendClick("201004")
        }
    }

    private fun initView(activity: Activity, adView: AdView, adMode: Boolean) {
        this.activity = activity
        adHelper = ImageLoader2(activity)
        this.adMode = adMode
        // This cast throws if the activity does not implement the listener, so construction fails
        // at once rather than at dismissal.
        startPopupListener = activity as OnStartPopupAdClickListener

        if (this.adMode) {
            val lp = WindowManager.LayoutParams()
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            lp.dimAmount = 0.5f
            window!!.attributes = lp
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_nas_ad_view)

            closeButton = findViewById(R.id.ivClose)
            closeButton.setOnClickListener { view -> onCloseClick(this, view) }

            noMoreButton = findViewById(R.id.btnNoMore)
            noMoreButton?.setOnClickListener { view -> onNoMoreClick(this, view) }
        } else {
            // Finishing mode uses a darker dim and a fixed 280 by 483 dp container; the lateinit
            // close button stays unset in this mode, just as the confirm and cancel views stay
            // unset in start-popup mode.
            val lp = WindowManager.LayoutParams()
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            lp.dimAmount = 0.75f
            window!!.attributes = lp
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.layout_finishing_nas)

            val container = findViewById<View>(R.id.container_dialog)
            val layoutParams = container.layoutParams
            layoutParams.width = CouponUtils.dpToPx(context, 280)
            layoutParams.height = CouponUtils.dpToPxFloat(context, 483f)
            container.layoutParams = layoutParams

            confirmView = findViewById(R.id.tv_confirm)
            cancelView = findViewById(R.id.tv_cancel)

            confirmView.setOnClickListener { view -> onConfirmClick(this, view) }
            // Registered only in finishing mode, so the listener hears about every close,
            // including confirm and cancel.
            setOnDismissListener { di -> onDismissed(this, di) }
            cancelView.setOnClickListener { view -> onCancelClick(this, view) }
        }

        object : DebouncedClickListener() {
            override fun onSingleClick(v: View) {
                if (isAdMode(this@NasAdDialog2)) {
                    (getActivity(this@NasAdDialog2) as BaseActivity).logEvent("앱 실행", "시작팝업", "배너클릭")
                    sendClickData(this@NasAdDialog2, "101001")
                } else {
                    sendClickData(this@NasAdDialog2, "201004")
                }
                dismiss()
            }
        }
        layoutTarget = findViewById(R.id.layout_target)
        // addView throws if the ad view already has a parent, so one AdView can back only one
        // dialog at a time.
        layoutTarget.addView(adView)
        adView.showAd()

        adImageView = findViewById(R.id.ivAd)
        adImageView.setOnClickListener { view -> onAdInfoClick(view) }
    }

    private fun sendClick(no: String) {
        val click = ClickShopData(no)
        click.sid = "nas"
        ClickTracker.sendClick(context, click)
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun show() {
        // The mode-specific show code is sent only after super.show(), so a dialog skipped for a
        // finishing activity records nothing.
        if (activity.isFinishing) return
        super.show()

        if (adMode) {
            sendClick("101002")
        } else {
            sendClick("201003")
        }
    }

    companion object {

        private fun getActivity(dialog: NasAdDialog2): Activity? {
            return dialog.activity
        }

        private fun isAdMode(dialog: NasAdDialog2): Boolean {
            return dialog.adMode
        }

        private fun sendClickData(dialog: NasAdDialog2, cmd: String) {
            dialog.sendClick(cmd)
        }

        private fun onCloseClick(dialog: NasAdDialog2, view: View) {
            (dialog.activity as BaseActivity).logEvent("앱 실행", "시작팝업", "닫기")
            dialog.dismiss()
        }

        private fun onNoMoreClick(dialog: NasAdDialog2, view: View) {
            CouponUtils.setStartPopupHidden()
            dialog.dismiss()
        }

        /**
         * Dismisses first, then finishes the owner unless it is already finishing, so finish is
         * not requested twice.
         */
        private fun onConfirmClick(dialog: NasAdDialog2, view: View) {
            dialog.dismiss()
            val owner = dialog.activity
            if (!owner.isFinishing) {
                owner.finish()
            }
        }

        private fun onDismissed(dialog: NasAdDialog2, di: DialogInterface) {
            dialog.startPopupListener.onIndexChanged(0xC8)
        }

        private fun onCancelClick(dialog: NasAdDialog2, view: View) {
            dialog.dismiss()
        }

        private fun onAdInfoClick(view: View) {
            ToastUtil.showGlobalResMessage(R.string.ad_message)
        }
    }
}
