/*
 * Glide listener for drawable loads into an optional ImageView, with no tint or toast. On success
 * it clears the background and returns false, so Glide sets the image. On failure it shows
 * errorResId, or clears the image for 0 or -1, and returns true to mark the failure as handled.
 */
package com.calsaren.util

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class DrawableLoadListener(
    private val view: ImageView?,
    private val errorResId: Int
) : RequestListener<Drawable> {

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        view?.setBackgroundResource(0)
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {

        if (view == null) {
            // With no view there is nothing to show here, so returning false leaves the failure to
            // Glide.
            return false
        }

        view.setBackgroundResource(0)
        if (errorResId == 0 || errorResId == -1) {
            view.setImageResource(0)
        } else {
            view.setImageResource(errorResId)
        }

        return true
    }
}
