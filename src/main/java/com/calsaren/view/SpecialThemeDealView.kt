/*
 * Deal card that inflates its own layout and loads images with a loading placeholder and a
 * no-image fallback. After base initialization, markInitialized makes the description block and
 * image square at this view's width, then derives mBreakWidth from that width.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import com.CalsaRen.R

class SpecialThemeDealView : DealView {
    override val inflateResource: Int
        get() = R.layout.include_special_theme_deal

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun initViews() {
        super.initViews()
    }

    override fun loadProductImage(imageUrl: String?) {
        super.loadImageWithPlaceholder(imageUrl, R.drawable.img_loading_168x168, R.drawable.ic_thumbnail_noimage_vector, -1)
    }

    /**
     * Needs a pixel width in layoutParams; for example, width 300 minus 12 px padding on each side
     * gives mBreakWidth 276.
     */
    override fun markInitialized() {
        super.markInitialized()
        val width = layoutParams.width

        mRlDescription!!.layoutParams.width = width
        mRlDescription!!.layoutParams.height = width

        mIvProduct!!.layoutParams.width = width
        mIvProduct!!.layoutParams.height = width

        mBreakWidth = width - mRlDescriptionInfo!!.paddingLeft - mRlDescriptionInfo!!.paddingRight
    }
}
