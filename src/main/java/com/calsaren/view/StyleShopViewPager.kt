/*
 * ViewPager based on InfiniteViewPager that, when the parent's touch interception throws
 * IllegalArgumentException, logs it and returns false so the event is not intercepted and gesture
 * handling carries on.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class StyleShopViewPager(context: Context?, attrs: AttributeSet?) : InfiniteViewPager(context, attrs) {
  override fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
    return super.canScroll(v, checkV, dx, x, y)
  }

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    return try {
      super.onInterceptTouchEvent(ev)
    } catch (e: IllegalArgumentException) {
      e.printStackTrace()
      return false
    }
  }
}
