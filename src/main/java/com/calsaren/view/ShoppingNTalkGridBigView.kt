/*
 * Grid variant that gives the image the view's full size. It sets only the heights of the dim
 * overlay (67.1%) and the description (52%), leaving their widths and the content container as
 * laid out.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import com.CalsaRen.R

class ShoppingNTalkGridBigView : ShoppingNTalkView {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    override val inflateResource: Int
        get() = R.layout.include_shopping_n_talk_grid_big

    override fun applyLayoutSize() {
        super.applyLayoutSize()
        val width = layoutParams.width
        val height = layoutParams.height
        mIvContent!!.layoutParams.width = width
        mIvContent!!.layoutParams.height = height
        // Truncated products: a height of 400 gives 268 for the overlay and 208 for the
        // description.
        mIvDescriptionDim!!.layoutParams.height = (height * 0.671f).toInt()
        mRlDescription!!.layoutParams.height = (height * 0.52f).toInt()
        mBreakWidth = width - mTvContentName!!.paddingLeft - mTvContentName!!.paddingRight
    }
}
