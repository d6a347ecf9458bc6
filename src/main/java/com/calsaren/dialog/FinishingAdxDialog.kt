/*
 * Shows a dimmed, titleless dialog that hosts an ad view passed in from outside, inside a
 * container sized to 320 by 263 dp. Confirm finishes the host Activity and then dismisses, and
 * cancel only dismisses. Both drop the stored Activity reference afterwards. setAdView can be
 * called after construction to replace whatever the ad slot holds. show() does nothing while the
 * host is finishing; otherwise it shows the dialog and sends a click log whose action id depends
 * on the slot flag given to the constructor.
 */
package com.calsaren.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.bean.ClickShopData
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.Logger
import com.calsaren.util.ToastUtil

class FinishingAdxDialog(activity: Activity, slot: Boolean) : Dialog(activity) {
    var adImageView: ImageView? = null
    var confirmButton: TextView? = null
    var cancelButton: TextView? = null
    /**
     * Picks which action id show() sends; the constructor's slot argument always replaces this
     * default.
     */
    var firstSlot = true
    /**
     * Set by setupView and set back to null by confirm and cancel, so a later show() no longer
     * checks whether the host is finishing.
     */
    private var activity: Activity? = null

    /**
     * Assigned in setupView to the nativeAdView layout; setAdView relies on it, which holds
     * because init calls setupView before any caller can.
     */
    lateinit var contentLayout: LinearLayout
    fun onConfirmClick(v: View?) {
        // The null check covers a click after the reference was cleared, and the finishing check
        // avoids finishing the Activity twice.
        if (this.activity != null && !this.activity!!.isFinishing) {
            this.activity!!.finish()
        }
        dismiss()
        this.activity = null
    }

    fun onCancelClick(v: View?) {
        dismiss()
        this.activity = null
    }

    fun onAdImageClick(v: View?) {
        // The ad badge only shows a toast and sends no click log.
        ToastUtil.showGlobalResMessage(R.string.ad_message)
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Runs after the property initializers above, so firstSlot and activity set in setupView are
     * not overwritten.
     */
    init {
        setupView(activity, slot)
    }

    private fun setupView(activity: Activity?, slot: Boolean) {
        this.activity = activity
        firstSlot = slot

        // A new LayoutParams replaces the window attributes wholesale, keeping only the dim flag
        // with a 0.75 dim amount.
        val lp = WindowManager.LayoutParams()
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lp.dimAmount = 0.75f
        window!!.attributes = lp
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // requestWindowFeature has to come before setContentView; Android throws if a feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_finishing_adx)

        val contentView = findViewById<View>(R.id.nativeAdView)
        contentLayout = contentView as LinearLayout
        val container = findViewById<View>(R.id.container_dialog)
        val lParams = container.layoutParams
        // Width is converted with dpToPx from an Int and height with dpToPxFloat from a Float.
        lParams.width = CouponUtils.dpToPx(context, 320)
        lParams.height = CouponUtils.dpToPxFloat(context, 263f)
        container.layoutParams = lParams
        confirmButton = findViewById(R.id.tv_confirm)
        cancelButton = findViewById(R.id.tv_cancel)
        confirmButton!!.setOnClickListener { v -> onConfirmClick(v) }
        cancelButton!!.setOnClickListener { v -> onCancelClick(v) }
        adImageView = findViewById(R.id.ivAd)
        adImageView!!.setOnClickListener { v -> onAdImageClick(v) }
    }

    private fun sendClickLog(actionId: String) {
        val data = ClickShopData(actionId)
        data.sid = "adx"
        // The sid tags these logs as coming from this dialog; MobonAdDialog sends the same action
        // ids under a different sid.
        ClickTracker.send(context, data)
    }

    fun setAdView(adView: View?) {
        // Existing children are removed first, so passing null leaves the slot empty instead of
        // keeping the old ad.
        contentLayout.removeAllViews()
        Logger.logWarningTagged("ZOO", "view is null " + (adView == null))
        if (adView != null) {
            contentLayout.addView(adView)
        }
    }

    override fun show() {
        // If the host Activity is finishing, nothing is shown and no click log is sent.
        if (activity != null) {
            if (activity!!.isFinishing) {
                return
            }
        }
        super.show()
        if (firstSlot) {
            sendClickLog("101002")
        } else {
            sendClickLog("201003")
        }
    }
}
