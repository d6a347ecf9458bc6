/*
 * Hosts an externally built ad view in one of two modes, chosen by the popup flag: a start popup
 * or a finishing dialog. init inflates the layout for the mode, wires that mode's buttons and adds
 * adView to layout_target. dismiss detaches the view again. show and banner clicks send
 * ClickShopData records whose spot id depends on the mode. The activity must implement
 * OnStartPopupAdClickListener. In popup mode it must also be a BaseActivity.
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

class NasAdDialog(activity: Activity, adView: View, popup: Boolean) : Dialog(activity) {
    private lateinit var activity: Activity
    /**
     * True selects the start-popup layout and tracking ids; false selects the finishing layout.
     * init overwrites it from the constructor argument.
     */
    private var popupMode = true
    private lateinit var adImage: ImageView
    private lateinit var imageLoader: ImageLoader2
    private var noMoreButton: ImageButton? = null
    private lateinit var closeView: ImageView
    private lateinit var cancelView: TextView
    private lateinit var confirmView: TextView
    private lateinit var layoutTarget: RelativeLayout
    private lateinit var adListener: OnStartPopupAdClickListener

    private var onCloseClick = { _: View ->
        (activity as BaseActivity).logEvent("앱 실행", "시작팝업", "닫기")
        dismiss()
    }

    private var onNoMoreClick = { _: View ->
        CouponUtils.saveCurrentTimeMillis()
        dismiss()
    }

    /**
     * Dismisses the dialog, then finishes the activity unless it is already finishing.
     */
    private var onConfirmClick = { _: View ->
        dismiss()
        if (activity != null) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }

    /**
     * Registered only in finishing mode. Any dismissal there, whether by confirm, cancel or a
     * banner click, reports index 400 to the activity's listener.
     */
    private fun onDialogDismiss(di: DialogInterface) {
        this.adListener.onIndexChanged(400)
    }

    private var onCancelClick = { _: View -> dismiss() }

    private var onAdClick = { _: View ->
        ToastUtil.showGlobalResMessage(R.string.ad_message)
    }

    init {
        init(activity, adView, popup)
    }

    /**
     * Empties layout_target after the base dismiss, so adView no longer has this dialog's layout
     * as its parent.
     */
    override fun dismiss() {
        super.dismiss()
        layoutTarget.removeAllViews()
        layoutTarget.removeAllViewsInLayout()
    }

    /**
     * All tracking here uses the fixed sid "lorrera", and only the spot id varies.
     */
    private fun trackShopClick(spotId: String) {
        val clickShopData = ClickShopData(spotId)
        clickShopData.sid = "lorrera"
        ClickTracker.sendClick(context, clickShopData)
    }

    /**
     * Tracks the banner click for the current mode and closes the dialog.
     */
    fun closeWithTracking() {
        // Popup mode logs an analytics event and tracks spot 101001. Finishing mode tracks only
        // 201004.
        if (popupMode == true) {
            (activity as BaseActivity).logEvent("앱 실행", "시작팝업", "배너클릭")
            trackShopClick("101001")
        } else {
            trackShopClick("201004")
        }
        dismiss()
    }

    fun init(activity: Activity, adView: View, popup: Boolean) {
        this.activity = activity
        imageLoader = ImageLoader2(activity)

        this.popupMode = popup
        // The cast throws ClassCastException when the activity does not implement
        // OnStartPopupAdClickListener, in either mode.
        this.adListener = activity as OnStartPopupAdClickListener
        if (popupMode == true) {
            val params = WindowManager.LayoutParams()
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            params.dimAmount = 0.5f
            window!!.attributes = params
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_nas_ad_view)

            // 시작팝업 종료 버튼
            closeView = findViewById(R.id.ivClose)
            closeView.setOnClickListener(onCloseClick)

            noMoreButton = findViewById(R.id.btnNoMore)
            noMoreButton?.setOnClickListener(onNoMoreClick)
        } else {
            val params = WindowManager.LayoutParams()
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            // The finishing dialog dims at 0.75 rather than 0.5. Its container is fixed at 280dp
            // by 483dp.
            params.dimAmount = 0.75f
            window!!.attributes = params
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.layout_finishing_nas)

            val containerDialog = findViewById<View>(R.id.container_dialog)
            val containerDialogLayoutParams = containerDialog.layoutParams
            containerDialogLayoutParams.width = CouponUtils.dpToPx(context, 280)
            containerDialogLayoutParams.height = CouponUtils.dpToPxFloat(context, 483.0f)
            containerDialog.layoutParams = containerDialogLayoutParams

            confirmView = findViewById(R.id.tv_confirm)
            cancelView = findViewById(R.id.tv_cancel)

            confirmView.setOnClickListener(onConfirmClick)
            setOnDismissListener { dialog -> onDialogDismiss(dialog) }
            cancelView.setOnClickListener(onCancelClick)
        }

        val adLoadFinishSmartbannerListener = object : DebouncedClickListener() {
            override fun onSingleClick(v: View) {
                if (popupMode == true) {
                    (activity as BaseActivity).logEvent("앱 실행", "시작팝업", "배너클릭")
                    trackShopClick("101001")
                } else {
                    trackShopClick("201004")
                }
                dismiss()
            }
        }

        // layout_target and ivAd are looked up after either branch, so both layouts must contain
        // them.
        layoutTarget = findViewById(R.id.layout_target)
        layoutTarget.removeAllViews()
        layoutTarget.removeAllViewsInLayout()
        // adView must not already have a parent, or addView throws IllegalStateException.
        layoutTarget.addView(adView)

        adImage = findViewById(R.id.ivAd)
        // Tapping this image only shows a toast and does no tracking.
        adImage.setOnClickListener(onAdClick)
    }

    override fun show() {
        // Skips showing over a finishing activity. The impression is tracked only after
        // super.show: spot 101002 in popup mode, 201003 otherwise.
        if (activity is Activity) {
            if (activity.isFinishing) {
                return
            }
        }
        super.show()
        if (popupMode == true) {
            trackShopClick("101002")
        } else {
            trackShopClick("201003")
        }
    }
}
