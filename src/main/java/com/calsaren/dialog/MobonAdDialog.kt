/*
 * Shows one product ad from a MobonListVo.Data item in one of two dialog layouts chosen by the
 * slot flag. The start layout uses dim 0.5 with close and no-more buttons. The finishing layout
 * uses dim 0.75 with confirm and cancel buttons and a dismiss listener. In either layout the item
 * appears as one large image, or, when it has no image URL, as a block of logo, thumbnail, title
 * and comma-formatted price. Clicking the content logs and opens purl, the ad badge opens
 * mobonInfo, and show() logs an action id by slot unless the host is finishing.
 */
package com.calsaren.dialog

import com.calsaren.activity.NewOutsideActivity
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.TextUtils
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
import com.calsaren.bean.MobonListVo
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.listener.OnStartPopupAdClickListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import com.calsaren.util.ToastUtil
import com.calsaren.view.SlideRoundedImageView
import com.mobon.sdk.CommonUtils

class MobonAdDialog(activity: Activity, model: MobonListVo.Data, slot: Boolean
) : Dialog(activity) {

	/**
	 * Set from the constructor argument and set to null by each handler that closes the dialog.
	 */
	var activity: Activity? = null
	var listener: OnStartPopupAdClickListener? = null

	var slideImage: SlideRoundedImageView? = null
	var closeButton: ImageView? = null
	var adButton: ImageView? = null
	var confirmButton: TextView? = null
	var cancelButton: TextView? = null
	var targetLayout: RelativeLayout? = null

	var imageLoader: ImageLoader2? = null
	var noMoreButton: ImageButton? = null
	var firstSlot: Boolean = true

	fun onCloseClick(v: View?) {
		// The host must also be a BaseActivity here so the close can be logged before dismissing.
		val activity = activity as BaseActivity?
		activity!!.logEvent("앱 실행", "시작팝업", "닫기")
		dismiss()
		this.activity = null
	}

	fun onNoMoreClick(v: View?) {
		// Stores the current time through CouponUtils, then dismisses like close but without
		// logging an event.
		CouponUtils.saveCurrentTimeMillis()
		dismiss()
		this.activity = null
	}

	fun onFinishClick(v: View?) {
		if (this.activity != null && !this.activity!!.isFinishing) {
			this.activity!!.finish()
		}
		dismiss()
		this.activity = null
	}

	/**
	 * Registered only for the finishing layout, so there every dismissal, whether by confirm,
	 * cancel or a content click, reports index 100 to the host.
	 */
	fun onDismissed(dialog: DialogInterface?) {
		listener!!.onIndexChanged(100)
	}

	fun onCancelClick(v: View?) {
		dismiss()
		this.activity = null
	}

	fun onAdClick(model: MobonListVo.Data, v: View?) {
		// An empty or null mobonInfo only shows the ad toast; otherwise GlobalSettings decides
		// between NewOutsideActivity with a url extra and a plain ACTION_VIEW intent.
		if (!TextUtils.isEmpty(model.mobonInfo)) {
			if (GlobalSettings.isInAppBrowserEnabled()) {
				val intent = Intent(activity!!, NewOutsideActivity::class.java)
				intent.putExtra("url", model.mobonInfo)
				activity!!.startActivity(intent)
			} else {
				activity!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(model.mobonInfo)))
			}
		} else {
			ToastUtil.showGlobalResMessage(R.string.ad_message)
		}

	}

	override fun dismiss() {
		super.dismiss()
	}

	init {
		setupView(activity, model, slot)
	}
	private fun setupView(activity: Activity?, model: MobonListVo.Data, slot: Boolean) {
		this.activity = activity!!
		imageLoader = ImageLoader2(activity)
		firstSlot = slot
		// The cast throws ClassCastException when the Activity does not implement
		// OnStartPopupAdClickListener, so construction requires it.
		listener = (activity as OnStartPopupAdClickListener)

//		first slot
		if (firstSlot) {
			val lp = WindowManager.LayoutParams()
			lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
			lp.dimAmount = 0.5f
			window!!.attributes = lp
			window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
			requestWindowFeature(Window.FEATURE_NO_TITLE)
			setContentView(R.layout.dialog_mobon_ad_view)

			// Without an image URL the start container is fixed at 280 by 395 dp with a rounded
			// background for the text block; with one, the layout's own size is kept.
			if (!model.hasImageUrl()) {
				val container = findViewById<View>(R.id.container_dialog)
				val lParams = container.layoutParams
				lParams.width = CouponUtils.dpToPx(context, 280)
				lParams.height = CouponUtils.dpToPx(context, 395)
				container.layoutParams = lParams
				container.setBackgroundResource(R.drawable.bg_rounded_8dp_dcdcdc)
			}

			closeButton = findViewById(R.id.ivClose)
			closeButton!!.setOnClickListener { v -> onCloseClick(v) }
			noMoreButton = findViewById<View>(R.id.btnNoMore) as ImageButton
			// findViewById returns null when the layout lacks btnNoMore, and the cast to a
			// nullable type then passes null through, so the listener is set only if the button
			// exists.
			if (null != noMoreButton) {
				noMoreButton!!.setOnClickListener { v -> onNoMoreClick(v) }
			}
//		finishing slot
		} else {
			val lp = WindowManager.LayoutParams()
			lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
			lp.dimAmount = 0.75f
			window!!.attributes = lp
			window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
			requestWindowFeature(Window.FEATURE_NO_TITLE)
			setContentView(R.layout.layout_finishing_mobon)

			val container = findViewById<View>(R.id.container_dialog)
			val lParams = container.layoutParams
			lParams.width = CouponUtils.dpToPx(context, 280)
			// The finishing container is always 280 dp wide; for example, an item with no image
			// URL gets 458 dp of height and one with an image URL gets 539 dp.
			if (!model.hasImageUrl()) {
				lParams.height = CouponUtils.dpToPxFloat(context, 458f)
			} else {
				lParams.height = CouponUtils.dpToPxFloat(context, 539f)
			}
			container.layoutParams = lParams
			confirmButton = findViewById(R.id.tv_confirm)
			cancelButton = findViewById(R.id.tv_cancel)
			confirmButton!!.setOnClickListener { v -> onFinishClick(v) }
			setOnDismissListener { dialog -> onDismissed(dialog) }
			cancelButton!!.setOnClickListener { v -> onCancelClick(v) }
		}
		slideImage = findViewById(R.id.iv_contents)
		// One debounced listener serves whichever content view ends up visible, so repeated taps
		// do not open purl several times.
		val listener = object : DebouncedClickListener() {
			override fun onSingleClick(v: View) {
				if (firstSlot) {
					val base: BaseActivity? = this@MobonAdDialog.activity as BaseActivity?
					base!!.logEvent("앱 실행", "시작팝업", "배너클릭")
					sendClickLog("101001")
				} else {
					sendClickLog("201004")
				}
				// With an empty purl the click still logs and dismisses, but nothing is opened.
				if (TextUtils.isEmpty(model.purl).not()) {
					this@MobonAdDialog.activity!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(model.purl)))
				}
				this@MobonAdDialog.dismiss()
				// The reference is cleared only after dismiss, so the dismiss listener still runs;
				// it uses listener, not activity.
				this@MobonAdDialog.activity = null
			}
		}
		targetLayout = findViewById(R.id.layout_target)
		if (!model.hasImageUrl()) {
			targetLayout!!.visibility = View.VISIBLE
			slideImage!!.visibility = View.GONE
			val markImage = findViewById<ImageView>(R.id.mark_img)
			CouponUtils.loadImageWithLoader(imageLoader!!, model.logo2, 0, 0, -1, markImage)
			val tImage = findViewById<ImageView>(R.id.t_img)
			CouponUtils.loadImageWithLoader(imageLoader!!, model.img, 0, 0, -1, tImage)
			val tTitle = findViewById<TextView>(R.id.t_title)
			tTitle.text = model.pnm
			val tPrice = findViewById<TextView>(R.id.t_price)
			if (TextUtils.isEmpty(model.price)) {
				// An empty or null price shows an empty string instead of being passed to
				// getCommaNumeric.
				tPrice.text = ""
			} else {
				tPrice.text = CommonUtils.getCommaNumeric(model.price)
			}
			targetLayout!!.setOnClickListener(listener)
		} else {
			targetLayout!!.visibility = View.GONE
			slideImage!!.visibility = View.VISIBLE
			// The 720 by 1230 image is preferred over the 800 by 1500 one; if neither flag is set,
			// no image is loaded into the visible slideImage.
			if (model.isExsit_720_1230_Image) {
				CouponUtils.loadImageWithLoader(
					imageLoader!!, model.mimg_720_1230, R.drawable.bg_loading_image_f6f6f9,
					R.drawable.ic_thumbnail_noimage_vector_280_395, R.color.color_f6f6f9, slideImage
				)
			} else if (model.isExsit_800_1500_Image) {
				CouponUtils.loadImageWithLoader(
					imageLoader!!, model.mimg_800_1500, R.drawable.bg_loading_image_f6f6f9,
					R.drawable.ic_thumbnail_noimage_vector_280_395, R.color.color_f6f6f9, slideImage
				)
			}
			slideImage!!.contentDescription = model.site_desc1
			slideImage!!.setOnClickListener(listener)
		}
		adButton = findViewById(R.id.ivAd)
		adButton!!.setOnClickListener { v -> onAdClick(model, v) }
		// The badge logo is loaded with the same arguments as the logo and thumbnail in the text
		// block.
		CouponUtils.loadImageWithLoader(imageLoader!!, model.mobonLogo, 0, 0, -1, adButton)
	}

	private fun sendClickLog(actionId: String) {
		val data = ClickShopData(actionId)
		// Same action ids as FinishingAdxDialog, told apart by this sid.
		data.sid = "enliple"
		ClickTracker.send(context, data)
	}

	override fun show() {
		// While the host is finishing nothing is shown and no log is sent; after a closing handler
		// clears activity, this check is skipped.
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
