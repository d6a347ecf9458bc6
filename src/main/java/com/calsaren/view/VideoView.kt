/*
 * Plays a video on the view's own texture. openVideo needs both videoUri and the stored texture.
 * It drops any earlier player, prepares a new MediaPlayer asynchronously and starts it once
 * prepared. Each instance takes a serial number from a shared counter to tag its log lines.
 */
package com.calsaren.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import com.calsaren.util.Logger

/**
 * A TextureView that plays one video (videoUri) through a MediaPlayer once VideoSurfaceListener
 * hands it the surface. mMediaState: 0 idle, 1 preparing, 2 prepared, 3 playing, -1 error.
 */
class VideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextureView(context, attrs) {
    var videoUri: Uri? = null
    var mPlayer: MediaPlayer? = null
    var mMediaState = 0
    var mSurfaceWidth = 0
    var mSurfaceHeight = 0
    var mScaledWidth = 0
    var mScaledHeight = 0
    /**
     * The first VideoView created gets 0, the next gets 1, and so on.
     */
    val mNumber = count++
    val number: Int
        get() = mNumber
    private var texture: SurfaceTexture? = null
    private var surface: Surface? = null

    init {
        surfaceTextureListener = VideoSurfaceListener(this)
    }

    /** Keeps the view's own texture for the player; the view itself already shows it. */
    override fun setSurfaceTexture(surfaceTexture: SurfaceTexture) {
        texture = surfaceTexture
    }

    fun openVideo() {
        val uri = videoUri ?: return
        val surfaceTexture = texture ?: return
        // Frees the previous player and surface first, so only one player holds the texture.
        release()
        val player = MediaPlayer()
        mPlayer = player
        try {
            player.setDataSource(context, uri)
            // The Surface is kept so that release() can free it together with the player.
            player.setSurface(Surface(surfaceTexture).also { surface = it })
            player.setOnPreparedListener { mp ->
                mMediaState = 2
                // The video is fitted inside the view, keeping its aspect ratio.
                if (mp.videoWidth > 0 && mp.videoHeight > 0 && width > 0 && height > 0) {
                    // For example, a 1080x1920 view and a 1920x1080 video give a scale of 0.5625,
                    // so the video is drawn at 1080x607.
                    val scale = minOf(width.toFloat() / mp.videoWidth, height.toFloat() / mp.videoHeight)
                    mScaledWidth = (mp.videoWidth * scale).toInt()
                    mScaledHeight = (mp.videoHeight * scale).toInt()
                }
                start()
            }
            player.setOnErrorListener { _, what, extra ->
                logDebug("Playback error $what/$extra")
                mMediaState = -1
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener.
                true
            }
            mMediaState = 1
            player.prepareAsync()
        } catch (e: Exception) {
            Logger.logException(e)
            mMediaState = -1
        }
    }

    fun start() {
        mPlayer?.start()
        mMediaState = 3
    }

    fun release() {
        mPlayer?.release()
        mPlayer = null
        surface?.release()
        surface = null
        mMediaState = 0
    }

    fun logDebug(message: String) = Logger.logDebug("VideoView $mNumber: $message")

    fun logVerbose(message: String) = Logger.trace("VideoView $mNumber: $message")

    companion object {
        private var count = 0
    }
}
