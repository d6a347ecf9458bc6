/*
 * Grid variant of NewDealView with its own layout and placeholder images, which sizes the
 * description area to a square of the view's layout width.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet

import com.CalsaRen.R
import com.calsaren.bean.ProductDeal

class StyleShopShopGridView : NewDealView {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun inflateViews() {
        super.inflateViews()
    }

    override fun setInflated() {
        super.setInflated()
        // Reads the width from the view's own layout params, so they must be set with a pixel
        // width before this runs.
        val width = layoutParams.width
        mRlDescription!!.layoutParams.width = width
        mRlDescription!!.layoutParams.height = width
        // Break width is that width less the top block's horizontal padding, e.g. 300 - 12 - 12 =
        // 276.
        mBreakWidth = width - mRlDescriptionTop!!.paddingLeft - mRlDescriptionTop!!.paddingRight
    }

    override val inflateResource: Int get() {
        return R.layout.include_new_style_shop_grid
    }

    override fun loadImage(url: String?) {
        super.loadImageWithPlaceholder(url, R.drawable.bg_loading_image_f6f6f9, R.drawable.ic_thumbnail_noimage_vector_150, R.color.color_f6f6f9)
    }

    override fun setDeal(deal: ProductDeal?) {
        super.setDeal(deal)
    }
}
