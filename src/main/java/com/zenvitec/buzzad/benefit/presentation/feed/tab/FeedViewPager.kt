/*
 * A ViewPager that also acts as a nested-scrolling child by passing every NestedScrollingChild
 * call to a NestedScrollingChildHelper. This lets an enclosing nested-scrolling parent receive the
 * scroll and fling events dispatched through it. Touch handling is left to ViewPager, because both
 * touch overrides just call super. Nested scrolling is forced on: any call to
 * setNestedScrollingEnabled enables it.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.viewpager.widget.ViewPager

class FeedViewPager : ViewPager, NestedScrollingChild {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The helper stores the enabled flag and the current nested-scrolling parent; all the
     * overrides below read and change that state through it.
     */
    private val nestedScrollingHelper: NestedScrollingChildHelper = NestedScrollingChildHelper(this)

    /**
     * Both touch overrides return ViewPager's own result unchanged, so paging gestures behave as
     * in a plain ViewPager.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return super.onTouchEvent(ev)
    }

    // Nested scrolling is always kept enabled, whatever value is passed.
    override fun setNestedScrollingEnabled(enabled: Boolean) {
        nestedScrollingHelper.setNestedScrollingEnabled(true)
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return nestedScrollingHelper.isNestedScrollingEnabled()
    }

    /**
     * Following the helper's contract, this returns true only when nested scrolling is enabled and
     * an ancestor accepts a scroll on the given axes. The dispatch methods below only reach a
     * parent after that has happened.
     */
    override fun startNestedScroll(axes: Int): Boolean {
        return nestedScrollingHelper.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        nestedScrollingHelper.stopNestedScroll()
    }

    override fun hasNestedScrollingParent(): Boolean {
        return nestedScrollingHelper.hasNestedScrollingParent()
    }

    /**
     * Reports the distances this view consumed and left over to the current parent; returns false
     * when there is no active parent.
     */
    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
    ): Boolean {
        return nestedScrollingHelper.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow
        )
    }

    /**
     * The parent writes what it took before this view scrolls into consumed (x at 0, y at 1);
     * returns true if it consumed any part of dx or dy.
     */
    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?,
    ): Boolean {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    /**
     * dispatchNestedPreFling gives the parent the first chance at a fling; dispatchNestedFling
     * then reports whether this view consumed it.
     */
    override fun dispatchNestedFling(
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean,
    ): Boolean {
        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY)
    }
}
