/*
 * Full-size variant that stretches the content container and the image to this view's own layout
 * width and height, and scales the overlays from that height. mBreakWidth becomes the width left
 * for the title after its side padding, which setData uses for wrapping.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import com.CalsaRen.R

class ShoppingNTalkBigView : ShoppingNTalkView {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    override val inflateResource: Int
        get() = R.layout.include_shopping_n_talk_big

    override fun applyLayoutSize() {
        super.applyLayoutSize()
        val width: Int = layoutParams.width
        val height: Int = layoutParams.height
        mRlContent!!.layoutParams.width = width
        mRlContent!!.layoutParams.height = height
        mIvContent!!.layoutParams.width = width
        mIvContent!!.layoutParams.height = height
        mIvDescriptionDim!!.layoutParams.width = width
        // The dim overlay takes about 67.1% of the height and the description 37.6%. For a height
        // of 500, that gives 335 and 188 pixels after truncation.
        mIvDescriptionDim!!.layoutParams.height = (height * 0.6709999999999999).toInt()
        mRlDescription!!.layoutParams.width = width
        mRlDescription!!.layoutParams.height = (height * 0.376).toInt()
        mBreakWidth = width - mTvContentName!!.paddingLeft - mTvContentName!!.paddingRight
    }
}
