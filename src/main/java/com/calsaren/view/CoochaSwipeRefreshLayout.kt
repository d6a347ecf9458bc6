/*
 * Wraps SwipeRefreshLayout's touch handling so that any Exception or Error thrown while handling a
 * touch is printed and the event is reported as unhandled by returning false.
 */
package com.calsaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class CoochaSwipeRefreshLayout(context: Context?, attrs: AttributeSet?) : SwipeRefreshLayout(context!!, attrs) {
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        var re = false
        try {
            re = super.onTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
        return re
    }
}
