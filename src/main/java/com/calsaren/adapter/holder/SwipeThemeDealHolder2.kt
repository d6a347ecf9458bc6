/*
 * Shows two deal images stacked in a swipeable theme row, one for the first deal in the row's list
 * and one for the second. Construction sizes both images from the screen width, which requires an
 * Activity context. On bind each slot either loads its deal image and sets a click that forwards
 * the deal to the BaseDealDelegate, or is cleared when the list has no deal for it.
 */
package com.calsaren.adapter.holder

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.CalsaRen.R
import com.calsaren.base.BaseDealDelegate
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.BestCateDealListVo
import com.calsaren.bean.SwipeThemeDealRow
import com.calsaren.util.CouponUtils
import com.calsaren.util.ImageLoader2
import java.io.Serializable

class SwipeThemeDealHolder2(
        adapter: BaseRecyclerAdapter
        , parent: ViewGroup
        , private val listener: BaseDealDelegate?
        , imageLoader: ImageLoader2
) : BaseViewHolder<ViewTypeInfo>(
        adapter,
        parent,
        R.layout.view_swipe_theme_deal,
) {
    private val topImage = itemView.findViewById<ImageView>(R.id.iv_top)
    private val bottomImage = itemView.findViewById<ImageView>(R.id.iv_bottom)

    init {
        val parentActivity = context as Activity
        // Both images are square, a third of the screen width
        val dimension = CouponUtils.getScreenWidth(parentActivity) / 3
        topImage.layoutParams.width = dimension
        topImage.layoutParams.height = dimension
        bottomImage.layoutParams.width = dimension
        bottomImage.layoutParams.height = dimension
    }

    override fun bindItem(obj: ViewTypeInfo?, position: Int) {
        bindDeals(obj as SwipeThemeDealRow, position)
    }

    fun openDeal(vo: Serializable?, sid: String?, rank: String?, isReplaceLog: Boolean, hstag: String?) {
        if (listener != null) {
            // A null rank is sent as an empty string.
            listener.sendClick(vo, sid, rank ?: "", isReplaceLog, hstag)
        }
    }

    fun bindDeals(items: SwipeThemeDealRow, position: Int) {
        super.bindItem(items, position)

        // dealList must be non-null; deals after the second are not shown.
        val topKey = if (items.dealList!!.size > 0) items.dealList!![0] else null
        if (topKey != null) {
            // dealHelper must be non-null here and is used as the image loader for both slots.
            val dealImageHelper = dealHelper!!
            CouponUtils.loadImageWithLoader(dealImageHelper, topKey.img_path + CouponUtils.urlEncode(topKey.img_name), R.drawable.bg_loading_image_f6f6f9, R.drawable.ic_thumbnail_noimage_vector, -1, topImage)
            topImage.setOnClickListener { view -> onTopItemClick(this@SwipeThemeDealHolder2, topKey, view) }
        } else {
            // Clearing both the image and the listener keeps a recycled holder from showing or
            // opening the previous row's deal.
            topImage.setImageDrawable(null)
            topImage.setOnClickListener(null)
        }

        val bottomKey = if (items.dealList!!.size > 1) items.dealList!![1] else null
        if (bottomKey != null) {
            val dealImageHelper = dealHelper!!
            CouponUtils.loadImageWithLoader(dealImageHelper, bottomKey.img_path + CouponUtils.urlEncode(bottomKey.img_name), R.drawable.bg_loading_image_f6f6f9, R.drawable.ic_thumbnail_noimage_vector, -1, bottomImage)
            bottomImage.setOnClickListener { view -> onBottomItemClick(this@SwipeThemeDealHolder2, bottomKey, view) }
        } else {
            bottomImage.setImageDrawable(null)
            bottomImage.setOnClickListener(null)
        }
    }

    companion object {
        @JvmStatic
        fun onTopItemClick(holder: SwipeThemeDealHolder2, topKey: BestCateDealListVo.ThemeDealInfo, view: View?) {
            // Both handlers send the deal with isReplaceLog false and no hstag, so they differ
            // only in which slot's deal they pass.
            holder.openDeal(topKey, topKey.sid, topKey.rank.toString(), false, null)
        }

        @JvmStatic
        fun onBottomItemClick(holder: SwipeThemeDealHolder2, bottomKey: BestCateDealListVo.ThemeDealInfo, view: View?) {
            holder.openDeal(bottomKey, bottomKey.sid, bottomKey.rank.toString(), false, null)
        }
    }
}
