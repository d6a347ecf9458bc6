/*
 * Builds a dimmed, non-cancelable confirmation dialog with a title, a subtitle and "no"/"yes"
 * buttons. The constructor inflates the layout and binds the views at once, so the setters can be
 * called right after construction. By default "no" only dismisses, while "yes" dismisses and also
 * finishes the host Activity. A setter that passes a listener replaces that default. Empty text or
 * a resource id of 0 hides the matching view, and no setter makes a hidden view visible again.
 */
package com.calsaren.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.CalsaRen.R
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils

class TwoButtonDialog(context: Context) : Dialog(context), View.OnClickListener {
    private val hostContext: Context
    private lateinit var titleText: TextView
    private lateinit var subtitleText: TextView
    private lateinit var yesButton: TextView
    private lateinit var noButton: TextView
    private lateinit var mainLayout: LinearLayout

    init {
        // Kept so that "yes" can finish the screen when the dialog was created from an Activity.
        hostContext = context

        initViews()
    }

    fun initViews() {
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        layoutParams.dimAmount = 0.5f
        window!!.attributes = layoutParams
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_two_button)
        // Back press and outside taps leave the dialog open, so only a button closes it.
        setCancelable(false)

        mainLayout = findViewById(R.id.ll_main)
        var widthDp = CouponUtils.pxToDp(context, GlobalSettings.getDeviceWidth())

        // For example, a converted width of 320 becomes 320 - 74 = 246, which is converted back
        // with dpToPx and set as the layout's width; at 360 or more the layout keeps its own
        // width.
        if (widthDp < 360) {
            // Narrow screens: shrink the dialog so it keeps a margin of 37 on each side
            widthDp -= 37 * 2
            mainLayout.layoutParams.width = CouponUtils.dpToPx(context, widthDp)
        }

        titleText = findViewById(R.id.tv_title)
        subtitleText = findViewById(R.id.tv_subtitle)
        yesButton = findViewById(R.id.btn_yes)
        noButton = findViewById(R.id.btn_no)

        // Both buttons start out on this dialog's onClick, which supplies the default dismiss
        // behaviour.
        yesButton.setOnClickListener(this)
        noButton.setOnClickListener(this)
    }

    fun setNoButton(buttonText: String?, listener: View.OnClickListener?) {
        if (!TextUtils.isEmpty(buttonText)) {
            noButton.text = buttonText
            // Replaces the default dismiss, so the passed listener must close the dialog itself if
            // needed; a null listener leaves the button doing nothing.
            noButton.setOnClickListener(listener)
        } else {
            noButton.visibility = View.GONE
        }
    }

    fun setYesClickListener(listener: View.OnClickListener?) {
        // Keeps the current text but drops the default dismiss-and-finish behaviour.
        yesButton.setOnClickListener(listener)
    }

    fun setYesButton(buttonText: String?, listener: View.OnClickListener?) {
        if (!TextUtils.isEmpty(buttonText)) {
            yesButton.text = buttonText
            yesButton.setOnClickListener(listener)
        } else {
            yesButton.visibility = View.GONE
        }
    }

    /**
     * Each argument that is 0 hides its view instead of setting text, so passing 0 for both
     * buttons leaves the dialog with no button.
     */
    fun setButtonTexts(titleResId: Int, subtitleResId: Int, noButtonTextResId: Int, yesButtonTextResId: Int) {
        if (titleResId != 0) {
            titleText.setText(titleResId)
        } else {
            titleText.visibility = View.GONE
        }

        if (subtitleResId != 0) {
            subtitleText.setText(subtitleResId)
        } else {
            subtitleText.visibility = View.GONE
        }

        if (noButtonTextResId != 0) {
            noButton.setText(noButtonTextResId)
        } else {
            noButton.visibility = View.GONE
        }

        if (yesButtonTextResId != 0) {
            yesButton.setText(yesButtonTextResId)
        } else {
            yesButton.visibility = View.GONE
        }
    }

    fun setSubtitleText(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            subtitleText.text = text
        } else {
            subtitleText.visibility = View.GONE
        }
    }

    fun setTitleText(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            titleText.text = text
        } else {
            titleText.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_no -> {
                dismiss()
            }
            R.id.btn_yes -> {
                dismiss()
                // Only an Activity context is finished; with any other context the dialog just
                // closes.
                if (hostContext is Activity) {
                    hostContext.finish()
                }
            }
        }
    }

    override fun show() {
        try {
            // Checked on every show, so a title never set, or set empty, takes no space.
            if (::titleText.isInitialized && TextUtils.isEmpty(titleText.text.toString())) titleText.visibility = View.GONE
        } catch (e: Exception) {
            // hiding an empty title must never keep the dialog from showing
        }

        super.show()
    }
}
