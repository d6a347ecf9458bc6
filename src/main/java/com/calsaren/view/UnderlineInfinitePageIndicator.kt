/*
 * Draws an underline page indicator for a ViewPager whose adapter may be an InfinitePagerAdapter,
 * counting only its real pages and wrapping the current item onto them with a modulo. Fading is
 * turned off in init, and onDraw paints a bar two slots wide, where each slot is the inner width
 * divided by count + 1.
 */
package com.calsaren.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import com.calsaren.adapter.InfinitePagerAdapter
import com.viewpagerindicator.UnderlinePageIndicator

class UnderlineInfinitePageIndicator : UnderlinePageIndicator {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun init(context: Context, attrs: AttributeSet, defStyle: Int) {
        setEnableFade(false)
        super.init(context, attrs, defStyle)
    }

    override fun getCount(): Int {
        // For an InfinitePagerAdapter the indicator sizes itself by realCount rather than by the
        // adapter's full count.
        if (mViewPager.adapter != null && mViewPager.adapter is InfinitePagerAdapter) {
            val aAdapter = mViewPager.adapter as InfinitePagerAdapter
            return aAdapter.realCount
        }
        return super.getCount()
    }

    override fun setCurrentItem(item: Int) {
        val count = count
        if (count == 0) return
        // With 5 real pages, item 12 maps to 12 % 5 = 2.
        super.setCurrentItem(item % count)
    }

    override fun onDraw(canvas: Canvas) {
        if (mViewPager == null) {
            return
        }
        val count = count
        if (count == 0) {
            return
        }

        val paddingLeft = paddingLeft
        val width = width - paddingLeft - paddingRight
        // Example: an inner width of 600 with 5 pages gives 100-pixel slots; at page 2 with offset
        // 0.5, the bar runs from 250 to 450, plus paddingLeft.
        val offsetPageWidth = width / ((count + 1) * 1.0f)
        val left = paddingLeft + (mCurrentPage + mPositionOffset) * offsetPageWidth
        val right = left + offsetPageWidth * 2
        val top = paddingTop.toFloat()
        val bottom = height - paddingBottom.toFloat()
        canvas.drawRect(left, top, right, bottom, mPaint)
    }
}
