package com.calsaren.util

import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference

abstract class WeakHandler(target: Any?) : Handler() {

    private val targetRef = WeakReference(target)
    val target: Any?
        get() = targetRef.get()

    /**
     * Messages that arrive after the target has been collected are dropped. target reads the weak
     * reference each time, so the handler never keeps the target alive.
     */
    override fun handleMessage(msg: Message) {
        target?.let {
            onMessage(msg)
        }
    }

    abstract fun onMessage(msg: Message)


}
