/*
 * Shows a dimmed, cancelable banner dialog that offers to finish the host activity. setupViews
 * builds the views during base construction, and setBanner then loads the banner image. show logs
 * an impression with code 1021. Tapping the image logs click 1020, then opens the banner's deep
 * link, falling back to the activity's web view, and closes the dialog. The cancel and confirm
 * buttons go through onClick, and confirm also finishes the activity. Every exit path dismisses
 * the dialog and clears activity.
 */
package com.calsaren.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseActivity
import com.calsaren.bean.BannerDB
import com.calsaren.bean.ClickShopData
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import com.calsaren.util.Logger

class FinishingDialog(context: Context, themeResId: Int, imageLoader: ImageLoader2) : BaseImageDialog(context, themeResId, imageLoader), View.OnClickListener, BaseImageDialog.OnActionListener {
    private var banner: BannerDB? = null
    private lateinit var imageView: SlideRoundedImageView

    /**
     * Called from the base init block, so imageView is assigned here before setBanner or show can
     * use it.
     */
    override fun setupViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(true)
        val layoutParams = window!!.attributes
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        layoutParams.dimAmount = 0.75f
        window!!.setAttributes(layoutParams)
        setContentView(R.layout.layout_finishing_coocha)

        val container = findViewById<View>(R.id.container_dialog)
        var params = container.layoutParams
        // Fixes the card at 255 by 420 dp, converted to pixels for the current screen density.
        params.width = CouponUtils.dpToPx(context, 255)
        params.height = CouponUtils.dpToPx(context, 420)
        container.layoutParams = params

        imageView = findViewById<View>(R.id.iv_contents) as SlideRoundedImageView
        imageView.setOnClickListener(object : DebouncedClickListener() {
            override fun onSingleClick(v: View) {
                // The tap does nothing but dismiss when the activity is gone, finishing, or no
                // banner has been set.
                if (activity != null && !activity!!.isFinishing && banner != null) {
                    if (banner != null && !TextUtils.isEmpty(banner!!.did)) {
                        CouponUtils.onDealClick(activity, banner!!.did)
                    }

                    // Stays false if the deep link is empty or starting it throws, which sends the
                    // tap to the web view fallback below.
                    var bannerOpened = false
                    if (!TextUtils.isEmpty(banner!!.deep_link_url)) {
                        try {
                            val deepLinkUrl = Uri.parse(banner!!.deep_link_url)
                            context.startActivity(Intent(Intent.ACTION_VIEW, deepLinkUrl))
                            bannerOpened = true
                        } catch (anfe: Exception) {
                            Logger.logError("deep_link_url " + banner!!.deep_link_url + "\nException " + anfe)
                        }
                    }

                    if (!bannerOpened) {
                        activity!!.requestWebViewSchemaBasic(
                            "1020", "1020", banner!!.sid, "",
                            "", "", "", false, banner, false, null, 0, null, null, null
                        )
                    }

                    // The click is logged whichever way the banner was opened, using the banner id
                    // as the log's sid.
                    val clickShopData = ClickShopData("1020", null)
                    clickShopData.sid = banner!!.banner_id

                    ClickTracker.sendClickShopLog(context, clickShopData)
                }
                dismiss()
                // Clearing activity drops the reference to the host, so later clicks skip the
                // banner branch.
                activity = null
            }
        })

        val cancelButton = findViewById<View>(R.id.tv_cancel) as TextView
        val confirmButton = findViewById<View>(R.id.tv_confirm) as TextView
        cancelButton.setOnClickListener(this)
        confirmButton.setOnClickListener(this)

        // Sets listener to this dialog itself, since the class implements OnActionListener.
        listener = this
    }

    /**
     * A null banner is ignored, so the previous banner and image stay in place. The image URL is
     * img_path joined directly with img_name.
     */
    fun setBanner(banner: BannerDB?) {
        if (banner != null) {
            this.banner = banner
            CouponUtils.loadImageWithLoader(imageLoader,
                banner.img_path + banner.img_name,
                R.drawable.bg_loading_image_f6f6f9,
                R.drawable.ic_thumbnail_noimage_vector_255_475,
                R.color.color_f6f6f9,
                imageView)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_cancel -> {
                dismiss()
                activity = null
            }
            // The host activity is finished only if it is still alive, and the dialog is then
            // dismissed either way.
            R.id.tv_confirm -> {
                if (activity != null && !activity!!.isFinishing) {
                    activity!!.finish()
                }
                dismiss()
                activity = null
            }
        }
    }

    /**
     * setBanner must have received a non-null banner before this call, because banner is read with
     * !! to log the impression.
     */
    override fun show() {
        super.show()

        val clickShopData = ClickShopData("1021", null)
        clickShopData.sid = banner!!.banner_id
        ClickTracker.sendClickShopLog(context, clickShopData)
    }
}
