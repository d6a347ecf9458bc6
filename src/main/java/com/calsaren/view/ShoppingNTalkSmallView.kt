/*
 * Small list variant that splits the view's height between the content area (62.4%) and the
 * description. The description takes exactly the remainder, so the two sum to the full height,
 * while the image keeps a 168:105 ratio.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import com.CalsaRen.R

class ShoppingNTalkSmallView : ShoppingNTalkView {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    override val inflateResource: Int
        get() = R.layout.include_shopping_n_talk_small

    override fun applyLayoutSize() {
        super.applyLayoutSize()
        val width = layoutParams.width
        val height = layoutParams.height
        mRlContent!!.layoutParams.width = width
        mRlContent!!.layoutParams.height = (height * 0.624).toInt()
        mIvContent!!.layoutParams.width = width
        // Integer math: a width of 336 gives a height of 210.
        mIvContent!!.layoutParams.height = width * 105 / 168
        mRlDescription!!.layoutParams.width = width
        // For a height of 500, the content area gets 312 and the description 188.
        mRlDescription!!.layoutParams.height = height - mRlContent!!.layoutParams.height
        mBreakWidth = width - mTvContentName!!.paddingLeft - mTvContentName!!.paddingRight
    }
}
