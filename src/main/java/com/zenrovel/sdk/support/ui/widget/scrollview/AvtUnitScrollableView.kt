/*
 * A FrameLayout that implements ScrollOffsetListener by setting its alpha from the received
 * progress. The progress is remapped so that the value of speed maps to 0 and 1 stays 1.
 */
package com.zenrovel.sdk.support.ui.widget.scrollview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AvtUnitScrollableView : FrameLayout, ScrollOffsetListener {

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

    var speed: Float = 0.0f

    fun normalizeRatio(ratio: Float): Float {
        // With speed 0.5, an offset of 0.75 becomes (0.75-0.5)/0.5 = 0.5; offsets below speed give
        // negative results.
        return (ratio - speed) / (1.0f - speed)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Sets the starting alpha from offset 0, which is 0 when speed is 0, until the scroll
        // view's posted update delivers a real offset.
        onScrollOffset(0f)
    }

    override fun onScrollOffset(offset: Float) {
        alpha = normalizeRatio(offset)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }
}
