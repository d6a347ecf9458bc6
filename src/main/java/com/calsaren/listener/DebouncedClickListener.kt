/*
 * Passes a click to onSingleClick only when more than 600 ms of uptime have passed since the
 * previous click. Ignored clicks also reset the timer, so for clicks at 1000, 1500 and 2200 ms
 * only the first and third get through.
 */
package com.calsaren.listener

import android.os.SystemClock
import android.view.View

abstract class DebouncedClickListener : View.OnClickListener {

    companion object {
        // Clicks within this many milliseconds of the previous one are ignored
        private const val MINIMUM_INTERVAL = 600L
    }

    private var lastClickTime: Long = 0


    final override fun onClick(v: View?) {
        val previousClickTime = lastClickTime
        val now = SystemClock.uptimeMillis()

        lastClickTime = now

        if (now - previousClickTime <= MINIMUM_INTERVAL) {
            return
        }
        if (v != null) {
            onSingleClick(v)
        }
    }

    abstract fun onSingleClick(v: View)

}
