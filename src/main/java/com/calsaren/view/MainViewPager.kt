/*
 * Pager built on InfiniteViewPager that leaves drags to certain inner horizontally scrolling views
 * and absorbs touch-intercept errors.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.CalsaRen.R

/**
 * 메인 ViewPager
 */
class MainViewPager(context: Context?,
                    attrs: AttributeSet?) : InfiniteViewPager(context, attrs) {

    // 가로 스크롤을 직접 처리하는 하위 뷰에는 페이지 전환을 넘기지 않음
    override fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        // Returning true reports the child as able to scroll, so the pager does not take the drag;
        // views match by id, and any SwipeSubMenuView matches by type.
        if (v.id == R.id.recycler_real_time_top) {
            return true
        }

        if (v.id == R.id.recycler_swipe_theme) {
            return true
        }

        if (v is SwipeSubMenuView) {
            return true
        }

        if (v.id == R.id.hsv_one_depth) {
            return true
        }

        if (v.id == R.id.rv_shop_list) {
            return true
        }

        if (v.id == R.id.top_100_sub_menu) {
            return true
        }

        if (v.id == R.id.fl_show_all_shop) {
            return true
        }

        return super.canScroll(v, checkV, dx, x, y)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        }
    }
}
