/*
 * A lazily created singleton holds a listener list and an optional Timer. Removing listeners
 * cancels and drops the timer once the list becomes empty.
 */
package com.calsaren.util

import java.util.Timer

class TimerManager private constructor() {
    interface Listener

    val listeners = ArrayList<Any>()
    private var timer: Timer? = null

    fun cancelTimer() {
        if (timer != null) {
            // The field is set to null so that later calls do nothing.
            timer!!.cancel()
            timer = null
        }
    }

    // key가 0이면 listener 자체를 찾아 지운다. 뒤에서부터 지워야 남은 인덱스가 밀리지 않는다.
    fun removeListener(key: Long, listener: Listener? = null) {
        if (listeners.size > 0) {
            for (idx in listeners.indices.reversed()) {
                // With key 0, entries equal to listener are removed; otherwise entries equal to
                // the boxed key are removed.
                if (listeners[idx] == if (key == 0L) listener else key) {
                    listeners.removeAt(idx)
                }
            }
            // The timer is cancelled only when removal leaves the list empty.
            if (listeners.size == 0) cancelTimer()
        }
    }

    companion object {
        private var instance: TimerManager? = null

        fun getInstance(): TimerManager {
            if (instance == null) instance = TimerManager()
            return instance!!
        }
    }
}
