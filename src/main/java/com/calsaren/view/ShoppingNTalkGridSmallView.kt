/*
 * Small grid variant that keeps the image at a 168:105 width-to-height ratio rather than following
 * the view's height. The description gets 52% of the view's height.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import com.CalsaRen.R

class ShoppingNTalkGridSmallView : ShoppingNTalkView {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    override val inflateResource: Int
        get() = R.layout.include_shopping_n_talk_grid_small

    override fun applyLayoutSize() {
        super.applyLayoutSize()
        val width = layoutParams.width
        val height = layoutParams.height
        mIvContent!!.layoutParams.width = width
        // A width of 336 gives an image height of 210. mIvDescriptionDim is not resized here.
        mIvContent!!.layoutParams.height = (width * (105f / 168f)).toInt()
        mRlDescription!!.layoutParams.height = (height * 0.52f).toInt()
        mBreakWidth = width - mTvContentName!!.paddingLeft - mTvContentName!!.paddingRight
    }
}
