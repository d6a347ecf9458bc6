// Stand-in for ExoPlayer 2 (not served): the player interface, its states and event listener.
package com.google.android.exoplayer2

interface Player {
    interface EventListener {
        fun onIsPlayingChanged(isPlaying: Boolean) {}
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
        fun onPlayerError(error: ExoPlaybackException) {}
    }

    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val STATE_ENDED = 4
    }
}

class ExoPlaybackException(message: String) : Exception(message)
