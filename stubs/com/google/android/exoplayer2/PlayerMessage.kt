// Stand-in for ExoPlayer 2's PlayerMessage (not served): a message to a target, delivered on its
// handler once playback reaches its position. The stand-in player never plays, so a message is
// delivered only if its position is the start (0).
package com.google.android.exoplayer2

import android.os.Handler
import android.os.Looper

class PlayerMessage(private val target: Target) {
    fun interface Target {
        fun handleMessage(messageType: Int, payload: Any?)
    }

    private var handler = Handler(Looper.getMainLooper())
    private var positionMs = 0L
    private var canceled = false

    fun setHandler(handler: Handler) = apply { this.handler = handler }
    fun setPosition(positionMs: Long) = apply { this.positionMs = positionMs }
    fun setDeleteAfterDelivery(deleteAfterDelivery: Boolean) = this

    fun send() = apply {
        if (positionMs == 0L) handler.post { if (!canceled) target.handleMessage(0, null) }
    }

    @Synchronized
    fun cancel() {
        canceled = true
    }
}
