/*
 * Glide listener for bitmap loads into an optional ImageView. On success it clears the view's
 * background and returns false, so Glide still places the bitmap. On failure it clears the
 * background and shows errorResId, or no image for 0 or -1, with a tint chosen by tintId. It may
 * also show the no-network toast.
 */
package com.calsaren.util

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.widget.ImageView

import com.CalsaRen.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class BitmapLoadListener(private val view: ImageView?, private val errorResId: Int, private val tintId: Int, private val showTostMsg: Boolean) : RequestListener<Bitmap> {

    override fun onResourceReady(bitmap: Bitmap, model: Any, target: Target<Bitmap>,
                                 dataSource: DataSource,
                                 isFirstResource: Boolean): Boolean {
        view?.setBackgroundResource(0)
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?,
                              target: Target<Bitmap>,
                              isFirstResource: Boolean): Boolean {
        if (view == null) {
            return false
        }

        view.setBackgroundResource(0)
        if (errorResId == 0 || errorResId == -1) {
            view.setImageResource(0)
        } else {
            view.setImageResource(errorResId)
            if (tintId != -1) {
                // A tintId of -1 skips the tint, 0 means white and any other value is a colour
                // resource id.
                if (tintId == 0) {
                    view.setColorFilter(view.context.resources.getColor(R.color.white),
                        PorterDuff.Mode.DST_OVER)
                } else {
                    view.setColorFilter(view.context.resources.getColor(tintId),
                        PorterDuff.Mode.DST_OVER)
                }
            }
        }

        if (showTostMsg) ToastUtil.showGlobalResMessage(
            R.string.no_network_connection_toast)
        // Returning true tells Glide the failure was handled here, so the target's own error
        // handling is skipped.
        return true
    }
}
