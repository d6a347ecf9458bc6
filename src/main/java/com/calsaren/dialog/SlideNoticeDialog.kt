/*
 * Shows a non-cancellable notice with a title, a scrollable body and yes/no buttons, where yes may
 * open a link. Callers set the texts and the link through the setters after construction; the
 * views already exist, so each text setter updates the screen at once. The dialog handles both
 * button clicks itself. No just closes, while yes opens http and https links in NewOutsideActivity
 * or hands any other URI to the system, then closes.
 */
package com.calsaren.dialog

import com.calsaren.activity.NewOutsideActivity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.CalsaRen.R
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils

class SlideNoticeDialog(context: Context) : Dialog(context), View.OnClickListener {

    private var titleText: String? = null
    private var contentText: String? = null
    private var yesText: String? = null
    private var yesUrl: String? = null

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private lateinit var yesView: TextView
    private lateinit var noView: TextView
    private lateinit var contentLayout: LinearLayout

    init {
        initViews()
    }

    private fun initViews() {
        val lp = WindowManager.LayoutParams()
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lp.dimAmount = 0.5f
        window!!.attributes = lp
        window!!.setBackgroundDrawable(ColorDrawable(0))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_slide_notice_dialog)
        setCancelable(false)

        contentLayout = findViewById(R.id.ll_main)
        val screenWidthDp = CouponUtils.pxToDp(context, GlobalSettings.getDisplayWidth())
        // Narrow screens: shrink the dialog to the screen width minus 74dp
        if (screenWidthDp < 360) {
            // A 320dp screen gives a 246dp layout; screens 360dp or wider keep the layout's own
            // width.
            val width = CouponUtils.dpToPx(context, screenWidthDp - 74)
            contentLayout.layoutParams.width = width
        }

        titleView = findViewById(R.id.tv_title)

        contentView = findViewById(R.id.tv_content)
        // Lets long notices scroll inside the text view rather than grow the dialog.
        contentView!!.movementMethod = ScrollingMovementMethod()

        noView = findViewById(R.id.btn_no)
        noView.setOnClickListener(this)

        yesView = findViewById(R.id.btn_yes)
        yesView.setOnClickListener(this)
    }

    fun setYesUrl(url: String?) {
        this.yesUrl = url
    }

    fun setYesText(text: String?) {
        this.yesText = text
        // Null or empty text keeps the layout's default label.
        if (!TextUtils.isEmpty(yesText)) {
            yesView.text = yesText
        }
    }

    fun setContentText(text: String?) {
        contentText = text
        if (contentView != null) {
            if (!TextUtils.isEmpty(contentText)) {
                // Turns each literal backslash followed by n into a real line break, so a stored
                // "a\nb" shows on two lines.
                contentText = contentText!!.replace("\\n", "\n")
            }
            contentView!!.text = contentText
        }
    }

    fun setTitleText(text: String?) {
        titleText = text
        titleView?.text = titleText
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.btn_no -> dismiss()
            R.id.btn_yes -> {
                // With no URL, yes behaves like no.
                if (!TextUtils.isEmpty(yesUrl)) {
                    // The prefix check is case-sensitive, so "HTTP:" links go to the system viewer
                    // branch instead.
                    if (yesUrl!!.startsWith("http:") || yesUrl!!.startsWith("https:")) {
                        val intent = Intent(context, NewOutsideActivity::class.java)
                        intent.putExtra("shop_name", "예시앱")
                        intent.putExtra("url", yesUrl)
                        context.startActivity(intent)
                    } else {
                        try {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(yesUrl)))
                        } catch (e: ActivityNotFoundException) {
                            // no app can open the link; just close the dialog
                        }
                    }
                }
                // Reached on every yes click, whether the link opened, failed or was absent.
                dismiss()
            }
        }
    }
}
