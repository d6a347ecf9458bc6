/*
 * Binds one theme-detail row of a recycler list. It loads the row's background image, then either
 * shows the title, content and both dividers or hides the dividers and clears the texts, depending
 * on whether a title exists. The adapter calls bindItem with a generic ViewTypeInfo, which is cast
 * to ThemeDetailInfoRow and handed to bindThemeDetail. The views and the title width limit are
 * looked up once at construction and reused on every bind of a recycled holder.
 */
package com.calsaren.adapter.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.CalsaRen.R
import com.calsaren.base.BaseDealAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.BestThemeDetailVo
import com.calsaren.util.CouponUtils

class BestThemeInfoHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup) :
        BaseViewHolder<ViewTypeInfo>(adapter, parent, R.layout.item_best_theme_info) {
    private val imageView: ImageView
    private val titleText: TextView
    private val contentText: TextView
    private val dimView: View
    private val topDivider: View
    private val bottomDivider: View

    /**
     * Maximum title width in pixels, converted once from 154 dp so that it follows screen density,
     * and passed to wrapTextTrimmed on every bind.
     */
    private val titleMaxWidth: Int

    init {
        imageView = itemView.findViewById(R.id.imv_content)
        titleText = itemView.findViewById(R.id.tv_title)
        contentText = itemView.findViewById(R.id.tv_content)
        dimView = itemView.findViewById(R.id.view_dim)
        topDivider = itemView.findViewById(R.id.v_divder_top)
        bottomDivider = itemView.findViewById(R.id.v_divder_bottom)

        // context must already be non-null when the holder is constructed, or the !! throws.
        titleMaxWidth = CouponUtils.dpToPx(context!!, 154)
    }

    override fun bindItem(item: ViewTypeInfo, position: Int) {
        // The cast throws ClassCastException if this holder is bound to a row of any other type.
        bindThemeDetail(item as BestThemeDetailVo.ThemeDetailInfoRow, position)
    }

    /**
     * Narrows the adapter type, so a holder attached to an adapter that is not a BaseDealAdapter
     * throws ClassCastException here.
     */
    override fun getAdapter(): BaseDealAdapter {
        return super.getAdapter() as BaseDealAdapter
    }

    fun bindThemeDetail(item: BestThemeDetailVo.ThemeDetailInfoRow, position: Int) {
        super.bindItem(item, position)

        val info = item.themeDetailInfo

        // The image address is the path and the file name joined with no separator, so
        // background_img_path must end with its own separator. dealHelper and themeDetailInfo must
        // be non-null, or the !! throws.
        CouponUtils.loadImageWithLoader(dealHelper!!,
                info!!.background_img_path + info.background_img_name,
                R.drawable.bg_loading_image_f6f6f9,
                R.drawable.ic_thumbnail_noimage_vector,
                -1,
                imageView)

        // TextUtils.isEmpty also treats a null title as empty. With no title, both dividers are
        // hidden and the title and content texts are cleared.
        if (TextUtils.isEmpty(info.title)) {
            topDivider.visibility = View.GONE
            bottomDivider.visibility = View.GONE
            titleText.text = null
            contentText.text = null
        } else {
            topDivider.visibility = View.VISIBLE
            bottomDivider.visibility = View.VISIBLE

            // The title is measured with this view's own paint against titleMaxWidth. The content
            // is set exactly as received.
            titleText.text = CouponUtils.wrapTextTrimmed(titleText.paint, info.title!!, titleMaxWidth)
            contentText.text = info.content
        }
    }
}
