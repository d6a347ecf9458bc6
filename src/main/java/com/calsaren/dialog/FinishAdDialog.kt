/*
 * Shows a start-popup banner from a BannerDB, with close and don't-show-again controls. setup
 * looks for the image in ImageCache first. It loads through ImageLoader2 only when no cached bytes
 * decode into a bitmap. BannerClickListener handles image taps and reads hostContext back from
 * this dialog. db must be non-null, and hostContext must be a BaseActivity for the click, close
 * and no-more handlers.
 */
package com.calsaren.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import com.CalsaRen.R
import com.calsaren.base.BaseActivity
import com.calsaren.bean.BannerDB
import com.calsaren.database.helper.BannerDatabaseHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageCache
import com.calsaren.util.ImageLoader2
import com.calsaren.view.SlideRoundedImageView
import java.util.Calendar

class FinishAdDialog(context: Context, db: BannerDB?) : Dialog(context) {
    /**
     * Internal so that BannerClickListener can start activities and log events through it. It is
     * set in setup before any listener can fire.
     */
    internal lateinit var hostContext: Context
    private lateinit var contentImage: SlideRoundedImageView
    private lateinit var closeView: ImageView
    private lateinit var noMoreButton: ImageButton
    private lateinit var imageLoader: ImageLoader2

    init {
        this.setup(context, db)
    }

    private fun setup(context: Context, db: BannerDB?) {
        val params = WindowManager.LayoutParams()
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        params.dimAmount = 0.5f
        window!!.attributes = params
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_finish_adv)
        this.hostContext = context

        contentImage = findViewById(R.id.iv_contents)
        closeView = findViewById(R.id.ivClose)
        noMoreButton = findViewById(R.id.btnNoMore)
        imageLoader = ImageLoader2(context)

        closeView.setOnClickListener { view -> onCloseClick(view) }
        noMoreButton.setOnClickListener { view -> onNoMoreClick(view) }

        // An empty image path or name leaves the image view as the layout provides it. The banner
        // click listener is still attached either way.
        if (TextUtils.isEmpty(db!!.img_path) || TextUtils.isEmpty(db.img_name)) {
            // if db.img_path or db.img_name is empty, do not load the image
        } else {
            // The cache key is the image name with a leading slash. Missing or undecodable bytes
            // fall back to a load from img_path + "/" + img_name.
            val bytes = ImageCache.loadObject(ImageCache.getCacheFilePath("/${db.img_name}")) as ByteArray?
            val bitmap = if (bytes == null) null else BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            if (bitmap == null) {
                CouponUtils.loadImageWithLoader(
                    imageLoader,
                    db.img_path + "/" + db.img_name,
                    R.drawable.bg_loading_image_f6f6f9,
                    R.drawable.ic_thumbnail_noimage_vector_280_395,
                    R.color.color_f6f6f9,
                    contentImage
                )
            } else {
                contentImage.setImageBitmap(bitmap)
            }
        }
        contentImage.setOnClickListener(BannerClickListener(db, this@FinishAdDialog))
    }

    override fun show() {
        if (hostContext is Activity) {
            if ((hostContext as Activity).isFinishing) {
                return
            }
        }
        super.show()
    }

    private fun onCloseClick(view: View) {
        // Deletes stored banners of type 1 before dismissing.
        BannerDatabaseHelper.deleteByType(hostContext, 1)
        (hostContext as BaseActivity).logEvent("앱 실행", "시작팝업", "닫기")
        dismiss()
    }

    private fun onNoMoreClick(view: View) {
        // Records the current time as the start-popup close time.
        GlobalSettings.setStartPopupCloseTime(Calendar.getInstance().timeInMillis)
        (hostContext as BaseActivity).logEvent("앱 실행", "시작팝업", "오늘 하루 보지 않기>닫기")
        dismiss()
    }
}
