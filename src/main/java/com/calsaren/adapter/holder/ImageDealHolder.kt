/*
 * Shows one deal image as a square cell in a three-column grid of recent keyword results. The cell
 * size comes from the parent's width once, when the holder is constructed. Each bind loads the
 * deal's first image through the adapter's image manager and hands the tapped deal to the optional
 * keyword listener.
 */
package com.calsaren.adapter.holder

import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.CalsaRen.R
import com.calsaren.adapter.LatestKeywordAdapter
import com.calsaren.base.BaseRecyclerAdapter
import com.calsaren.base.BaseViewHolder
import com.calsaren.base.ViewTypeInfo
import com.calsaren.bean.ImageDeal
import com.calsaren.fragment.SearchLatestKeywordFragment
import com.calsaren.util.CouponUtils

class ImageDealHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, @LayoutRes layoutResId: Int, private val listener: SearchLatestKeywordFragment.KeywordClickListener?) : BaseViewHolder<ViewTypeInfo>(adapter, parent, layoutResId) {

    // three square cells per row, minus the horizontal margins
    private val itemSize = (parent.width - CouponUtils.dpToPx(context!!, 30)) / 3
    private val dealImage: ImageView

    init {
        dealImage = itemView.findViewById(R.id.iv_empty)
        // Width and height both take itemSize, so the cell is square. With a 1080px parent at
        // density 3, (1080 - 90) / 3 = 330px.
        val params = itemView.layoutParams
        params.width = itemSize
        params.height = itemSize
        itemView.layoutParams = params
    }

    /**
     * Any item that isn't an ImageDeal makes this cast throw.
     */
    override fun bindItem(item: ViewTypeInfo?, position: Int) {
        bindImage(item as ImageDeal, position)
    }

    override fun getAdapter(): LatestKeywordAdapter {
        return super.getAdapter() as LatestKeywordAdapter
    }

    fun bindImage(imageDeal: ImageDeal, position: Int) {
        super.bindItem(imageDeal, position)
        // The loading drawable shows while the image loads, the no-image vector shows when there
        // is nothing to load, and the color is passed as the background.
        CouponUtils.loadImageWithLoader(adapter.imageManager, imageDeal.httpImgUrl1, R.drawable.bg_loading_image_f6f6f9, R.drawable.ic_thumbnail_noimage_vector, R.color.color_f6f6f9, dealImage)
        // The click handler is replaced on every bind so it captures the current deal; with no
        // listener, taps do nothing.
        itemView.setOnClickListener { listener?.onKeywordClick(imageDeal) }
    }

    companion object
}
