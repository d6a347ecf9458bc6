package com.calsaren.util

import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference

abstract class WeakHandler(obj: Any?) : Handler() {

    private val targetRef = WeakReference(obj)
    var target: Any? = null
        private set

    /**
     * Messages that arrive after the target has been collected are dropped. target holds a strong
     * reference while onMessage runs.
     */
    override fun handleMessage(msg: Message) {
        target = targetRef.get()
        target?.let {
            onMessage(msg)
        }
    }

    abstract fun onMessage(msg: Message)


}
