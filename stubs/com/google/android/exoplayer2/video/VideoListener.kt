// Stand-in for ExoPlayer 2's video listener (not served).
package com.google.android.exoplayer2.video

interface VideoListener {
    fun onRenderedFirstFrame() {}
}
