/*
 * Shows one push-notification entry with a title, body, date label, a "new" mark, an expandable
 * thumbnail and a sold-out state. The init block sizes the thumbnail from the screen width and
 * computes the width used to wrap text, and bindItem casts the row to PushListData before calling
 * bindPushItem. The expanded or collapsed state lives in item.isImgOpen, so it survives recycling:
 * binding restores the views from it, and the open toggle flips the views and the flag together.
 * Tapping an entry that is not sold out clears its new mark, logs the click and asks the hosting
 * BaseActivity to open it. A sold-out entry has no toggle and no click action.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.CalsaRen.R
import com.calsaren.base.BaseActivity
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.PushListData
import com.calsaren.global.GlobalSettings
import com.calsaren.listener.DebouncedClickListener
import com.calsaren.network.ClickTracker
import com.calsaren.util.CouponUtils

class PushProductHolder(
    adapter: BaseRecyclerAdapter,
    parent: ViewGroup,
) : BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.holder_push_product) {
    private val infoLayout: RelativeLayout = itemView.findViewById(R.id.rl_push_info)
    private val openLayout: RelativeLayout = itemView.findViewById(R.id.rl_open)
    private val openIcon: ImageView = itemView.findViewById(R.id.iv_open)

    private val dateView: TextView = itemView.findViewById(R.id.tv_date)
    private val newIcon: ImageView = itemView.findViewById(R.id.iv_new)

    private val titleView: TextView = itemView.findViewById(R.id.tv_title)

    private val bodyView: TextView = itemView.findViewById(R.id.tv_body)
    private val soldOutLayout: RelativeLayout = itemView.findViewById(R.id.rl_soldout)

    private val thumbnail: ImageView = itemView.findViewById(R.id.iv_img)

    /**
     * Computed once in init as the screen width minus 85dp; every bind wraps title and body to
     * this width.
     */
    private val textWidth: Int

    init {
        val screenWidth: Int = GlobalSettings.screenWidth()
        // Keeps a 432:720 aspect ratio; for example, a 1080px-wide screen gives a 648px-tall
        // thumbnail.
        thumbnail.getLayoutParams().height =
            screenWidth * 432 / 720
        textWidth = screenWidth - CouponUtils.dpToPx(context!!, 85)
    }

    override fun bindItem(
        info: ViewTypeInfo,
        position: Int,
    ) {
        bindPushItem(info as PushListData, position)
    }

    /**
     * Narrows the return type by casting, which throws when the adapter is not a BaseDealAdapter.
     */
    override fun getAdapter(): BaseDealAdapter? {
        return super.getAdapter() as BaseDealAdapter
    }

    fun bindPushItem(
        item: PushListData,
        position: Int,
    ) {
        super.bindItem(item, position)

        // Uses title2 and body2 when they are non-empty; otherwise it falls back to title and
        // body, which must then be non-null for the !! below.
        val title = if (!TextUtils.isEmpty(item.title2)) item.title2 else item.title
        val body = if (!TextUtils.isEmpty(item.body2)) item.body2 else item.body
        titleView.text = CouponUtils.wrapText(titleView.paint, title!!, textWidth)
        bodyView.text = CouponUtils.wrapText(bodyView.paint, body!!, textWidth)

        // send_date is compared as text with today's date formatted by formatDotDate, so it only
        // reads "TODAY" when both use the same format.
        val today: String = CouponUtils.formatDotDate(System.currentTimeMillis())
        val date: String? = item.send_date
        if (!TextUtils.isEmpty(date) && date == today) {
            dateView.text = "TODAY"
        } else {
            dateView.text = date
        }
        if (item.isNewYn) {
            newIcon.visibility = View.VISIBLE
        } else {
            newIcon.visibility = View.GONE
        }

        // Without an image loader or an image path the thumbnail is hidden here, before the
        // sold-out check.
        if (adapter!!.imageLoader != null && !TextUtils.isEmpty(item.img_path)) {
            CouponUtils.loadImageWithLoader(
                adapter!!.imageLoader, item.img_path,
                R.drawable.bg_loading_image_f6f6f9, R.drawable.ic_thumbnail_noimage_vector_360_168,
                R.color.color_f6f6f9, thumbnail,
            )
        } else {
            thumbnail.visibility = View.GONE
        }

        if (!item.isSoldOutYn()) {
            // The expand toggle appears only when there is an image path.
            if (!TextUtils.isEmpty(item.img_path)) {
                openLayout.visibility = View.VISIBLE
            } else {
                openLayout.visibility = View.GONE
            }

            soldOutLayout.visibility = View.GONE

            // Restores the saved expanded state, since this holder may have last shown a different
            // item.
            if (item.isImgOpen) {
                thumbnail.visibility = View.VISIBLE
                openIcon.setImageResource(R.drawable.ic_arrow_category_close_vector)
                infoLayout.setBackgroundColor(context!!.getResources().getColor(R.color.color_fafafc))
            } else {
                thumbnail.visibility = View.GONE
                openIcon.setImageResource(R.drawable.ic_arrow_category_open_vector)
                infoLayout.setBackgroundColor(context!!.getResources().getColor(R.color.white))
            }

            // The views are switched from the old value of isImgOpen, and the flag is flipped
            // last.
            openLayout.setOnClickListener { view: View? ->
                if (item.isImgOpen) {
                    thumbnail.visibility = View.GONE
                    openIcon.setImageResource(R.drawable.ic_arrow_category_open_vector)
                    infoLayout.setBackgroundColor(context!!.getResources().getColor(R.color.white))
                } else {
                    thumbnail.visibility = View.VISIBLE
                    openIcon.setImageResource(R.drawable.ic_arrow_category_close_vector)
                    infoLayout.setBackgroundColor(
                        context!!.getResources().getColor(R.color.color_fafafc),
                    )
                }
                item.isImgOpen = !item.isImgOpen
            }

            itemView.setOnClickListener(object : DebouncedClickListener(){
                override fun onSingleClick(v: View) {
                    if (context != null && context is BaseActivity) {
                        // The new mark is cleared on the item and hidden at once, so a later
                        // rebind keeps it hidden.
                        item.setNewYn("N")
                        newIcon.visibility = View.GONE
                        // Without a did, the tap only clears the new mark and opens nothing.
                        if (item != null && !TextUtils.isEmpty(item.did)) {
                            (context as BaseActivity).logEvent("상세보기", "아웃링크", null)
                            ClickTracker.sendPushClick(
                                context!!, "1306",
                                null, item.did, null, null, null, null, null, null,
                            )
                            CouponUtils.sendDidLog(context, item.did)
                            (context as BaseActivity).requestWebViewSchema(
                                "113001",
                                "113001", item.sid, item.rank.toString(),
                                "", "", "", false, item, false,
                                null,
                            );
                        }
                    }
                }
            })
        } else {
            // The listener is removed so that a recycled view cannot keep the click action of an
            // earlier item that was not sold out.
            openLayout.visibility = View.GONE
            thumbnail.visibility = View.GONE
            soldOutLayout.visibility = View.VISIBLE
            itemView.setOnClickListener(null)
        }
    }
}
