/*
 * Makes a RecyclerView with a LinearLayoutManager move one item per fling, scrolling so the next
 * or previous visible item ends up centered instead of coasting. The view's size is captured once
 * through a posted callback and reused by fling.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FlipRecyclerView : RecyclerView {

    var viewWidth: Int = 0
    var viewHeight: Int = 0

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        captureSize()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context!!,
        attrs,
        defStyle
    ) {
        captureSize()
    }

    private fun storeMeasuredSize(flipView: FlipRecyclerView) {
        flipView.viewWidth = flipView.getMeasuredWidth()
        flipView.viewHeight = flipView.getMeasuredHeight()
    }

    /**
     * The size is stored only when the posted callback runs, so viewWidth and viewHeight stay 0
     * until then.
     */
    fun captureSize() {
        post { storeMeasuredSize(this@FlipRecyclerView) }
    }

    /**
     * Horizontal example: with viewWidth 1080 and item width 800, a centered item's left edge sits
     * at 140. If the last visible item's left is 900, a positive fling scrolls 760 to center it.
     * If the first visible item ends at 100, a fling the other way scrolls -840 to place its right
     * edge at 940.
     */
    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        var estimatedScreenMiddleX: Int
        var contentFirstMiddleX: Int
        var velocity: Int
        var estimatedScreenMiddleY: Int
        var contentFirstMiddleY: Int
        if (layoutManager is LinearLayoutManager) {
            val manager = layoutManager as LinearLayoutManager
            var minPos = manager.findFirstVisibleItemPosition()
            var maxPos = manager.findLastVisibleItemPosition()
            val minView = manager.findViewByPosition(minPos)
            val maxView = manager.findViewByPosition(maxPos)
            if (minView == null || maxView == null) return super.fling(velocityX, velocityY)
            // Scroll by one page so the neighbouring item ends up centered
            if (manager.orientation == HORIZONTAL) {
                estimatedScreenMiddleX = (viewWidth - maxView.width) / 2
                contentFirstMiddleX = (viewWidth - minView.width) / 2 + minView.width
                val endWithLeftOffset = maxView.left - estimatedScreenMiddleX
                val startWithRightOffset = contentFirstMiddleX - minView.right
                // Holds a scroll distance in pixels, not a speed; a zero velocity takes the
                // backward branch.
                velocity = if (velocityX > 0) endWithLeftOffset else -startWithRightOffset
                smoothScrollBy(velocity, 0)
            } else {
                estimatedScreenMiddleY = (viewHeight - maxView.height) / 2
                contentFirstMiddleY = (viewHeight - minView.height) / 2 + minView.height
                val endWithTopOffset = maxView.top - estimatedScreenMiddleY
                val startWithBottomOffset = contentFirstMiddleY - minView.bottom
                velocity = if (velocityY > 0) endWithTopOffset else -startWithBottomOffset
                smoothScrollBy(0, velocity)
            }
            // Returning true without calling super means the default fling never runs.
            return true
        } else {
            return super.fling(velocityX, velocityY)
        }
    }
}
