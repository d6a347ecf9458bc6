/*
 * Runs execute with only the latest arguments once schedule calls have stopped for the interval.
 * Each schedule call overwrites the arguments, stamps the time and posts a delayed run. A run
 * executes only if the interval has passed since the latest schedule, so with 300 ms, calls at 0
 * and 200 ms skip the run at 310 ms and execute once at 510 ms.
 */
package com.calsaren.listener

import android.os.Handler
import com.calsaren.global.GlobalSettings

abstract class ThrottledTask : Runnable {

    private var lastRunTime: Long = 0

    private var lastCode = 0
    private var lastKey: String? = null
    private var lastValue: String? = null

    fun schedule(code: Int, key: String?, value: String?) {
        lastCode = code
        lastKey = key
        lastValue = value
        // An interval of zero or less turns off throttling, and execute runs at once on the
        // caller's thread.
        if (intervalMillis <= 0) {
            execute(code, key, value)
            return
        }
        lastRunTime = System.currentTimeMillis()
        // The extra 10 ms ensures the interval has fully passed when run checks it.
        handler.postDelayed(this, intervalMillis + 10)
    }

    // Runs the pending call right away if its delay has not passed yet
    fun flush() {
        if (intervalMillis <= 0) {
            return
        }

        if (lastRunTime + intervalMillis > System.currentTimeMillis()) {
            handler.removeCallbacks(this)
            lastRunTime = 0
            execute(lastCode, lastKey, lastValue)
        }
    }

    override fun run() {
        if (lastRunTime + intervalMillis <= System.currentTimeMillis()) {
            execute(lastCode, lastKey, lastValue)
        }
    }

    open fun onVisibilityChanged(visible: Boolean) {
    }

    abstract fun execute(code: Int, key: String?, value: String?)

    open fun onStop() {
    }

    protected var intervalMillis = GlobalSettings.getThrottleIntervalMillis()
    /**
     * Built without a looper argument, so it binds to the looper of the thread that constructs the
     * task.
     */
    protected val handler = Handler()
}
