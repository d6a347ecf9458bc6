/*
 * Shows a dimmed guide dialog with one image and a close button. The image comes from
 * comma-separated file paths stored in GlobalSettings. In wide mode the dialog uses the second
 * file at 290 dp, and otherwise the first file at 270 dp. When the files are missing or fail to
 * decode, it falls back to bundled drawables. The close button dismisses the dialog unless
 * setCloseClickListener replaces its handler.
 */
package com.calsaren.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import com.CalsaRen.R
import com.calsaren.global.GlobalSettings
import com.calsaren.image.ImageUtils
import com.calsaren.util.CouponUtils
import java.io.File

class WebViewIspDialog(context: Context, private var wide: Boolean) : Dialog(context) {
    lateinit var llContainer: View
    private var imageView: ImageView? = null
    private var closeButton: Button? = null

    private var clickListener: View.OnClickListener? = null
    private var imageFiles: Array<File?>? = null

    init {
        initView(context)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    fun initView(context: Context?) {
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        layoutParams.dimAmount = 0.5f
        // These attributes replace the window's defaults wholesale before the content view is set.
        window!!.attributes = layoutParams
        window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_webview_isp)
        llContainer = findViewById(R.id.ll_container)
        imageView = findViewById<View>(R.id.iv_contents) as ImageView
        closeButton = findViewById<View>(R.id.btnClose) as Button

        // imageFiles must be filled before the branches below choose which file to decode.
        loadImageFiles()

        if (wide) {
            val containerParams = llContainer.layoutParams
            containerParams.width = CouponUtils.dpToPx(context!!, 290)
            llContainer.layoutParams = containerParams
            // Wide mode needs at least two paths. With only one stored path, it uses the bundled
            // guide_webview_2 instead.
            if (imageFiles != null && imageFiles!!.size > 1) {
                // The bitmap is decoded from the file, scaled against the 290 dp width converted
                // to pixels. A null result falls back to the drawable.
                val scaledBmp =
                    ImageUtils.decodeScaledBitmap(
                        this.context,
                        imageFiles!![1]!!,
                        CouponUtils.dpToPx(
                            this.context,
                            290
                        )
                    )
                if (scaledBmp != null) {
                    imageView!!.setImageBitmap(scaledBmp)
                } else {
                    imageView!!.setImageResource(R.drawable.guide_webview_2)
                }
            } else {
                imageView!!.setImageResource(R.drawable.guide_webview_2)
            }
            closeButton!!.setBackgroundResource(R.drawable.btn_conf_2)
        } else {
            val containerParams = llContainer.layoutParams
            containerParams.width = CouponUtils.dpToPx(context!!, 270)
            llContainer.layoutParams = containerParams
            // Index 0 always exists here, because splitting a non-empty string yields at least one
            // element.
            if (imageFiles != null) {
                val scaledBmp =
                    ImageUtils.decodeScaledBitmap(
                        this.context,
                        imageFiles!![0]!!,
                        CouponUtils.dpToPx(
                            this.context,
                            270
                        )
                    )
                if (scaledBmp != null) {
                    imageView!!.setImageBitmap(scaledBmp)
                } else {
                    imageView!!.setImageResource(R.drawable.guide_webview)
                }
            } else {
                imageView!!.setImageResource(R.drawable.guide_webview)
            }
            closeButton!!.setBackgroundResource(R.drawable.btn_conf)
        }
        closeButton!!.setOnClickListener { onCloseClick(it) }
    }

    fun loadImageFiles() {
        // Paths are read only when the stored count is positive and the path string is non-empty.
        // For example, "a.png,b.png" gives two File entries. The count itself does not limit how
        // many paths are read.
        if (GlobalSettings.getIspGuideImageCount() > 0 && !TextUtils.isEmpty(GlobalSettings.getIspGuideImagePaths())) {
            val paths: Array<String> =
                GlobalSettings.getIspGuideImagePaths().split(",".toRegex()).toTypedArray()
            imageFiles = arrayOfNulls(paths.size)
            for (i in paths.indices) {
                imageFiles!![i] = File(paths[i])
            }
        } else {
            imageFiles = null
        }
    }

    /**
     * Replacing the handler removes the default dismiss, so the new listener must close the dialog
     * itself.
     */
    fun setCloseClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
        closeButton!!.setOnClickListener(this.clickListener)
    }
}
