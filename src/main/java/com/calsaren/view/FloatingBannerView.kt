/*
 * Shows a floating image banner with a close button, using a row from the local banner database
 * that matches a location and exposure area. bind decides visibility, loads the image, wires the
 * click and close handlers and records an exposure event. The click listener records a click and
 * opens a deep link, falling back to a web view. Closing writes a close time back to the database
 * and sets dismissed, which stops later bind calls from showing the banner again on this view.
 */
package com.calsaren.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import com.CalsaRen.R
import com.calsaren.activity.ProductFragmentActivity
import com.calsaren.activity.SearchCategoryActivity
import com.calsaren.adapter.InfinitePagerAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.bean.BannerDB
import com.calsaren.bean.ClickShopData
import com.calsaren.database.helper.BannerDatabaseHelper
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.Logger
import java.util.Calendar

class FloatingBannerView : RelativeLayout {
    lateinit var imageView: ImageView
    lateinit var closeButton: ImageButton
    var location: String? = null
    var exposureArea: String? = null
    var dismissed: Boolean = false

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initViews()
    }

    /**
     * Inflates into this layout so imageView and closeButton are set before any bind call.
     */
    fun initViews() {
        View.inflate(context, R.layout.include_floating_banner, this)
        imageView = findViewById<View>(R.id.iv_floating) as ImageView
        closeButton = findViewById<View>(R.id.btn_floating_close) as ImageButton
    }

    fun canShow(): Boolean {
        return !TextUtils.isEmpty(location) && !TextUtils.isEmpty(exposureArea) && !dismissed
    }

    fun bind(location: String?, exposure: String?) {
        this.location = location
        // Any exposure starting with S, in either case, is normalized to "swipe" before it is
        // matched against the stored exposure_area.
        if (exposure != null && exposure.startsWith("S", true)) {
            this.exposureArea = "swipe"
        } else {
            this.exposureArea = exposure
        }
        if (canShow()) {
            val db = BannerDatabaseHelper.getData(
                getContext(), 2,
                this.location ?: ""
            )
            // The banner shows only when a stored row exists, its exposure_area contains the
            // normalized area, and the session count is above 1.
            val show =
                db != null && db.exposure_area!!.contains(
                    this.exposureArea
                ) && GlobalSettings.getSessionCount() > 1
            setVisibility(if (show) View.VISIBLE else View.GONE)
            if (show) {
                // Join image path and name with a single slash
                var url = ""
                if (!TextUtils.isEmpty(db.img_path)) {
                    url += db.img_path
                }
                if (!url.endsWith("/")) {
                    url += "/"
                }
                if (!TextUtils.isEmpty(db.img_name)) {
                    url += db.img_name
                }
                if (url.endsWith("/")) {
                    url = url.substring(0, url.length - 1)
                }
                CouponUtils.loadGlideImage(
                    getContext(),
                    url,
                    R.drawable.bg_loading_image_f6f6f9,
                    R.drawable.ico_couponlist_infinitybanner_noti,
                    imageView,
                    0
                )
                imageView.setOnClickListener(BannerClickListener(db, this))
                closeButton.setOnClickListener { view -> onCloseClick(db, this, view) }
                val data = ClickShopData("1025", null)
                data.sid = db.banner_id
                var clid = ""
                if (getContext() is ProductFragmentActivity) {
                    // The pager's item index is reduced modulo the adapter's real count, so index
                    // 7 with 3 real pages maps to tab 1, whose id is sent as s_cid.
                    val pos =
                        (getContext() as ProductFragmentActivity).viewPager!!.currentItem % ((getContext() as ProductFragmentActivity).viewPager!!.adapter as InfinitePagerAdapter?)!!.realCount
                    clid = (getContext() as ProductFragmentActivity).pagerAdapter!!.getIdAt(pos) ?: ""
                } else if (getContext() is SearchCategoryActivity) {
                    clid = "search"
                }
                data.s_cid = clid
                ClickTracker.track(getContext(), data)
                (getContext() as BaseActivity).logEvent("앱 실행","둥둥이배너","노출")
            } else {
                // Marks the banner as dismissed so later bind calls hide it without querying the
                // database.
                dismissed = true
            }
        } else {
            setVisibility(View.GONE)
        }
    }

    /**
     * Debounced handler for banner taps; bind always passes a non-null row, which onSingleClick
     * dereferences.
     */
    class BannerClickListener(private val db: BannerDB?, private val view: FloatingBannerView) :
        DebouncedClickListener() {

        override fun onSingleClick(v: View) {
            if (db != null && !TextUtils.isEmpty(db.did)) {
                CouponUtils.openDidUrl(view.context, db.did)
            }
            val data = ClickShopData("1024", "1024")
            data.sid = db!!.banner_id
            var clid = ""
            val context = view.context
            if (context is ProductFragmentActivity) {
                val pos =
                    context.viewPager!!.currentItem % (context.viewPager!!.adapter as InfinitePagerAdapter?)!!.realCount
                clid = context.pagerAdapter!!.getIdAt(pos) ?: ""
            } else if (context is SearchCategoryActivity) {
                clid = "search"
            }
            data.s_cid = clid
            ClickTracker.track(view.context, data)
            (view.context as BaseActivity).logEvent("앱 실행","둥둥이배너","배너클릭")
            var success = false
            // startActivity throws when no activity can handle the link; the error is logged and
            // the web view below is used instead.
            if (!TextUtils.isEmpty(db.deep_link_url)) {
                try {
                    view.getContext().startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(db.deep_link_url)
                        )
                    )
                    success = true
                } catch (e: Exception) {
                    Logger.logError("deep_link_url " + db.deep_link_url + "\nException " + e)
                    success = false
                }

            }
            // Falls back to the web view when there is no deep link or the link failed to open.
            if (!success) {
                (view.context as BaseActivity).requestWebViewSchema(
                    "1024", "1024",
                    db.sid, "", "", "", "", false, db, false, null
                )
            }
        }
    }

    companion object {
        private fun onCloseClick(db: BannerDB, view: FloatingBannerView, v: View) {
            // Stores the close time as epoch milliseconds in text form and saves it to the row.
            db.close_date = Calendar.getInstance().timeInMillis.toString()
            BannerDatabaseHelper.update(view.context, db)
            (view.getContext() as BaseActivity).logEvent("앱 실행","둥둥이배너","닫기")
            // Hiding the view and setting dismissed keeps it hidden on later bind calls.
            view.setVisibility(View.GONE)
            view.dismissed = true
        }
    }
}
