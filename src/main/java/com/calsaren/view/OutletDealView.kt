/*
 * A deal card that inflates the outlet layout and loads product images with fixed placeholder
 * resources. Once the base class reports it is initialized, it makes the description area and
 * product image squares as wide as the view's layout width. It then derives the title break width
 * from that width.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import com.CalsaRen.R

open class OutletDealView : DealView {

    override val inflateResource: Int
        get() = R.layout.include_outlet_deal

    override fun initViews() {
        super.initViews()
    }

    override fun loadProductImage(imgUrl: String?) {
        super.loadImageWithPlaceholder(
                imgUrl, R.drawable.bg_loading_image_f6f6f9,
                R.drawable.ic_thumbnail_noimage_vector, R.color.color_f6f6f9)
    }

    override fun markInitialized() {
        super.markInitialized()
        // Reads the width set in layout params, so those params must hold an explicit pixel width
        // before this runs.
        val width = layoutParams.width
        mRlDescription!!.layoutParams.width = width
        mRlDescription!!.layoutParams.height = width
        mIvProduct!!.layoutParams.width = width
        mIvProduct!!.layoutParams.height = width
        // For example, width 300 with 12px left and right padding gives a break width of 276.
        mBreakWidth = width - mRlDescriptionInfo!!.paddingLeft - mRlDescriptionInfo!!.paddingRight
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle)
}
