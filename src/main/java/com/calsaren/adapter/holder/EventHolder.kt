/*
 * Shows one event banner in an event list and handles its tap. On bind it loads the banner image
 * from the event's path and URL-encoded file name through the EventListAdapter's image loader. A
 * tap first rejects ended events by comparing the end date with the current time, then tries the
 * event's deep link, and only if that is missing or fails opens the event in a web view with
 * referral and link ids built from the adapter's fields.
 */
package com.calsaren.adapter.holder

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.CalsaRen.R
import com.calsaren.adapter.EventListAdapter
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.EventData
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils
import com.calsaren.util.DateUtil
import com.calsaren.util.Logger
import com.calsaren.util.ToastUtil
import java.net.URLEncoder
import java.util.Date

class EventHolder(
        adapter: BaseRecyclerAdapter
        , parent: ViewGroup
) : BaseViewHolder<ViewTypeInfo>(
        adapter,
        parent,
        R.layout.holder_event,
) {

    private val bannerLayout: RelativeLayout = itemView.findViewById(R.id.rl_banner)
    private val pagerImage: ImageView = itemView.findViewById(R.id.iv_pager)

    /**
     * Height is derived from width, e.g. a 1080 px display gives 1080 * 210 / 360 = 630 px.
     */
    init {
        // Banner image keeps a 360:210 ratio to the display width
        pagerImage.layoutParams.height = GlobalSettings.displayWidth() * 210 / 360
    }

    override fun getAdapter(): EventListAdapter? {
        return super.getAdapter() as EventListAdapter?
    }

    override fun bindItem(obj: ViewTypeInfo?, position: Int) {
        bindEvent(obj as EventData, position)
    }

    /**
     * True only when the current time is strictly after the end date; an empty date or one that
     * fails to parse counts as still running.
     */
    private fun isExpired(edate: String?): Boolean {
        if (TextUtils.isEmpty(edate)) {
            return false
        }
        // End dates are expected in this millisecond format; a null parse result returns false
        // below.
        val fmt = "yyyy-MM-dd HH:mm:ss.SSS"
        val endDate = DateUtil.parseDate(edate, fmt) ?: return false
        val now = Date()
        val result = now.compareTo(endDate)
        return result == 1
    }

    fun bindEvent(event: EventData, position: Int) {
        super.bindItem(event, position)
        try {
            // Only the file name is encoded, with java.net.URLEncoder form encoding, so a space
            // becomes "+"; the path is used as given. An encoding failure is logged and leaves the
            // image unloaded.
            CouponUtils.loadImageWithLoader(getAdapter()!!.imageLoader, event.file_path + URLEncoder.encode(event.file_name, "UTF-8")
                    , R.drawable.bg_loading_image_f6f6f9, R.drawable.ic_thumbnail_noimage_vector_360_210, R.color.color_f6f6f9, pagerImage)
        } catch (e: Exception) {
            Logger.logException(e)
        }
        pagerImage.setOnClickListener(object : DebouncedClickListener() {
            override fun onSingleClick(v: View) {
                // The end date is checked at tap time, not at bind time, so a banner shown before
                // expiry still refuses taps afterwards.
                if (EventHolder.checkEventEnded(this@EventHolder, event.edate)) {
                    ToastUtil.showGlobalResMessage(R.string.toast_end_event)
                    return
                }

                // The deal view is logged only for events that carry a deal id.
                if (!TextUtils.isEmpty(event.did)) {
                    CouponUtils.logDealView(context, event.did)
                }

                var schemaSuccess = false
                if (!TextUtils.isEmpty(event.deep_link_url)) {
                    try {
                        // startActivity throws when no app handles the URI; the catch logs it and
                        // leaves schemaSuccess false so the web view fallback runs.
                        context!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(event.deep_link_url)))
                        schemaSuccess = true
                    } catch (e2: java.lang.Exception) {
                        Logger.logError(("deep_link_url " + event.deep_link_url + "\n" + "Exception " + e2))
                    }
                }

                if (!schemaSuccess) {
                    // Prefers the adapter's selected cid and falls back to fallbackCid when it is
                    // null or empty; the same value is passed as both referrer arguments.
                    val refer = if (!TextUtils.isEmpty(getAdapter()!!.selectedCid)) getAdapter()!!.selectedCid else getAdapter()!!.fallbackCid
                    // Joins the adapter's scid and the event id, e.g. "A" and 12 give "A_12".
                    val linkId = getAdapter()!!.scid + "_" + event.event_id
                    (context as BaseActivity).logEvent("상세보기", "아웃링크", null)
                    ClickTracker.track(context!!, "1306", null, event.did, null, null, null, null, null, null)
                    (context as BaseActivity).requestWebViewSchema(refer, refer, event.sid, event.rank.toString(), linkId, "", "", false, event, false, null)
                }
            }
        })
    }

    companion object {
        @JvmStatic
        fun checkEventEnded(holder: EventHolder, edate: String?): Boolean {
            return holder.isExpired(edate)
        }
    }
}
