/*
 * ViewPager whose swiping can be switched off and which reports its own scroll changes to a single
 * listener. When swipeable is false, both touch interception and touch handling return false, so
 * the pager ignores drags. The type of context at construction decides whether canScroll runs the
 * extra id check.
 */
package com.calsaren.view

import com.calsaren.activity.SearchCategoryActivity
import com.calsaren.activity.SearchResultActivity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

open class ScrollBlockViewPager : ViewPager {

    private var swipeable: Boolean = true
    private var listener: ScrollListener? = null
    var mType: Int = 0

    interface ScrollListener {
        fun onScrolled()
    }

    fun setSwipeable(enabled: Boolean) {
        swipeable = enabled
    }

    fun setListener(listener: ScrollListener?) {
        this.listener = listener
    }


    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init()
    }

    fun init() {
        // mType becomes 1 only when the pager is created with one of these activities itself as
        // its context; a wrapped context leaves it at 0.
        if (context is SearchCategoryActivity || context is SearchResultActivity) {
            mType = 1
        }
    }

    override fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        // On search screens, views with these ids keep horizontal scrolls for themselves
        if (mType == 1) {
            for (id in ignoredViewIds) {
                if (v.id == id) {
                    return true
                }
            }
        }
        return super.canScroll(v, checkV, dx, x, y)
    }

    override fun onDetachedFromWindow() {
        // The listener is dropped on detach, so the pager stops calling back into its owner after
        // leaving the window.
        listener = null
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        var tryIntercept = false
        try {
            tryIntercept = swipeable && super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        return tryIntercept
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return swipeable && super.onTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        listener?.onScrolled()
    }

    companion object {
        private val ignoredViewIds = intArrayOf()
    }
}
