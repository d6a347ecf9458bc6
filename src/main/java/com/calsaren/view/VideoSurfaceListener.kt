/*
 * Connects a TextureView's surface lifecycle to VideoView. An available surface is handed to the
 * view and opens the video. A resize records the new size and may restart playback. Destroying the
 * surface releases the view's player.
 */
package com.calsaren.view

import android.graphics.SurfaceTexture
import android.view.TextureView

class VideoSurfaceListener(val videoView: VideoView) : TextureView.SurfaceTextureListener {

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        videoView.logDebug("Surface texture now avaialble.")
        videoView.setSurfaceTexture(surface)
        videoView.openVideo()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        videoView.logDebug("Resized surface texture: $width/$height")
        videoView.mSurfaceWidth = width
        videoView.mSurfaceHeight = height

        val playing = videoView.mMediaState == 3
        val dimensChaged = videoView.mScaledWidth == width && videoView.mScaledHeight == height

        // Playback restarts only when a player exists, mMediaState equals 3, and the new size
        // equals the scaled size.
        if (videoView.mPlayer != null && playing && dimensChaged) {
            videoView.start()
        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        videoView.logVerbose("Destroyed surface number ${videoView.number}")
        videoView.release()
        // Returning false means TextureView does not release the SurfaceTexture itself, leaving
        // that to the client.
        return false
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        videoView.logVerbose("onSurfaceTextureUpdated ${videoView.mNumber}")
    }
}
