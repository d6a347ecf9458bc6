// Stand-in for ExoPlayer 2's SimpleExoPlayer (not served). Video ads are not rebuilt: there is no
// decoder, so preparing a source reports a playback error to the listeners (the ad shows
// nothing). It keeps volume, play-when-ready and state, and delivers player messages.
package com.google.android.exoplayer2

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.video.VideoListener

class SimpleExoPlayer private constructor() : Player {
    class Builder(context: Context) {
        fun build() = SimpleExoPlayer()
    }

    private val handler = Handler(Looper.getMainLooper())
    private val listeners = LinkedHashSet<Player.EventListener>()
    private val videoListeners = LinkedHashSet<VideoListener>()
    private var released = false

    var volume = 1f
    var playbackState = Player.STATE_IDLE
        private set
    var playWhenReady = false
        set(value) {
            if (field == value) return
            field = value
            listeners.toList().forEach { it.onPlayerStateChanged(value, playbackState) }
        }
    /**
     * In this stub both values stay 0 and seekTo below does nothing. In ExoPlayer they report the
     * loaded media's length and playback position, and seekTo moves playback to the given
     * position.
     */
    val duration: Long = 0
    val currentPosition: Long = 0

    fun addListener(listener: Player.EventListener) { listeners.add(listener) }
    fun removeListener(listener: Player.EventListener) { listeners.remove(listener) }
    fun addVideoListener(listener: VideoListener) { videoListeners.add(listener) }
    fun removeVideoListener(listener: VideoListener) { videoListeners.remove(listener) }

    fun prepare(mediaSource: MediaSource) {
        setState(Player.STATE_BUFFERING)
        handler.post {
            if (released) return@post
            setState(Player.STATE_IDLE)
            val error = ExoPlaybackException("no decoder for " + mediaSource.uri)
            listeners.toList().forEach { it.onPlayerError(error) }
        }
    }

    fun seekTo(positionMs: Long) {}

    fun release() {
        released = true
        handler.removeCallbacksAndMessages(null)
        listeners.clear()
        videoListeners.clear()
    }

    fun createMessage(target: PlayerMessage.Target) = PlayerMessage(target)

    private fun setState(state: Int) {
        if (playbackState == state) return
        playbackState = state
        listeners.toList().forEach { it.onPlayerStateChanged(playWhenReady, state) }
    }
}
