/*
 * Loads a URL as a bitmap into an ImageView through the request manager from GlideUtils. The
 * options come from the view's scale type and the caller's placeholder, error, circle and corner
 * settings. The load overloads and loadWithListener only fill in defaults and then call loadImage.
 * loadImage checks the view's scale type and passes the result to buildOptions.
 */
package com.calsaren.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.ImageView
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.RequestListener
import java.io.InputStream

class ImageLoader2(val context: Context) {
    companion object {
        private val TAG = ScheduleNameUtil.toScheduleName(ImageLoader2::class.java.toString())
        private val modelCache = com.bumptech.glide.load.model.ModelCache<GlideUrl, InputStream>()
    }

    fun load(url: String, view: ImageView?, placeholder: Int, isCircle: Boolean) {
        loadImage(url, view, null, null, 0, placeholder, isCircle)
    }

    fun load(url: String, view: ImageView?, listener: RequestListener<Bitmap>?, error: Int, placeholder: Int) {
        loadImage(url, view, listener, null, error, placeholder, false)
    }

    fun loadWithListener(url: String, view: ImageView?, listener: RequestListener<Bitmap>, error: Int, placeholder: Int, cornerRadius: Int) {
        loadImage(url, view, listener, null, error, placeholder, false, cornerRadius)
    }


    /**
     * view must be non-null despite its nullable type, or the !! throws. Only FIT_XY is detected,
     * so other scale types never get FitCenter.
     */
    fun loadImage(
        url: String?, view: ImageView?, l: RequestListener<Bitmap>?, errorDrawable: Drawable?, error: Int,
        placeholder: Int, isCircle: Boolean, cornerRadius: Int = 0
    ) {
        val isFitXY = view!!.scaleType == ImageView.ScaleType.FIT_XY
        GlideUtils.getRequestManager(context).asBitmap().load(url).apply(
            buildOptions(
                context,
                placeholder,
                isCircle,
                isFitXY,
                cornerRadius,
                errorDrawable,
                error
            )
        ).listener(l).into(view)
    }

    fun buildOptions(
        context: Context, placeholder: Int, isCircle: Boolean, isFitXY: Boolean,
        cornerRadius: Int, errorDrawable: Drawable?, error: Int
    ): RequestOptions {
        val options = RequestOptions()
        // From API 26, Glide may decode into hardware bitmaps, whose pixels cannot be read;
        // disabling them keeps decoded bitmaps in ordinary memory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            options.disallowHardwareConfig()
        }
        options.placeholder(placeholder)
        // Circle crop overrides the other shapes. Example: FIT_XY with cornerRadius 12 gives
        // FitCenter then RoundedCorners(12), FIT_XY with 0 gives FitCenter only, another scale
        // type with 12 gives RoundedCorners only, and neither case applies no transform.
        if (isCircle) {
            options.transform(com.bumptech.glide.load.resource.bitmap.CircleCrop())
        } else {
            if (isFitXY && cornerRadius > 0)
                options.transform(com.bumptech.glide.load.resource.bitmap.FitCenter(), com.bumptech.glide.load.resource.bitmap.RoundedCorners(cornerRadius))
            else if (isFitXY)
                options.transform(com.bumptech.glide.load.resource.bitmap.FitCenter())
            else if (cornerRadius > 0)
                options.transform(com.bumptech.glide.load.resource.bitmap.RoundedCorners(cornerRadius))
        }
        // An error drawable takes precedence over the resource id; error 0 and -1 both become
        // resource id 0.
        if (errorDrawable != null) {
            options.error(errorDrawable)
        } else if (error == 0 || error == -1) {
            options.error(0)
        } else {
            options.error(error)
        }
        return options
    }
}

/** The image loader under the name the in-app browser holds it by. */
typealias ContextHelper = ImageLoader2
