/*
 * ScrollView whose measured height is capped at maxHeight after normal measuring.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class MaxHeightScrollView : ScrollView {

    private var mEnableMaxHeight: Boolean = true

    /**
     * Starts at 0, so until it is set any positive measured height is cut to 0; setting it also
     * turns the cap on.
     */
    var maxHeight:Int = 0
        set(value)  {
            mEnableMaxHeight = true
            field = value
        }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (mEnableMaxHeight) {
            // The cap only shrinks the view; shorter content keeps its own height.
            if (measuredHeight > maxHeight) {
                setMeasuredDimension(measuredWidth, maxHeight)
            }
        }
    }
}
