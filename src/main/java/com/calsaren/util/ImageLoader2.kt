package com.calsaren.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.ImageView
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.e
import java.io.InputStream

class ImageLoader2(val context: Context) {
    companion object {
        private val TAG = ScheduleNameUtil.toScheduleName(ImageLoader2::class.java.toString())
        private val modelCache = com.bumptech.glide.load.model.m<GlideUrl, InputStream>()
    }

    fun load(url: String, view: ImageView?, placeholder: Int, isCircle: Boolean) {
        loadImage(url, view, null, null, 0, placeholder, isCircle)
    }

    fun load(url: String, view: ImageView?, listener: e?, error: Int, placeholder: Int) {
        loadImage(url, view, listener, null, error, placeholder, false)
    }

    fun loadWithListener(url: String, view: ImageView?, listener: e, error: Int, placeholder: Int, cornerRadius: Int) {
        loadImage(url, view, listener, null, error, placeholder, false, cornerRadius)
    }


    fun loadImage(
        url: String?, view: ImageView?, l: e?, errorDrawable: Drawable?, error: Int,
        placeholder: Int, isCircle: Boolean, cornerRadius: Int = 0
    ) {
        val isFitXY = view!!.scaleType == ImageView.ScaleType.FIT_XY
        GlideUtils.getRequestManager(context).f().E0(url).a(
            buildOptions(
                context,
                placeholder,
                isCircle,
                isFitXY,
                cornerRadius,
                errorDrawable,
                error
            )
        ).B0(l).z0(view)
    }

    fun buildOptions(
        context: Context, placeholder: Int, isCircle: Boolean, isFitXY: Boolean,
        cornerRadius: Int, errorDrawable: Drawable?, error: Int
    ): RequestOptions {
        val options = RequestOptions()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            options.h()
        }
        options.k(placeholder)
        if (isCircle) {
            options.j0(com.bumptech.glide.load.resource.bitmap.k())
        } else {
            if (isFitXY)
                options.j0(com.bumptech.glide.load.resource.bitmap.w())
            if (cornerRadius > 0)
                options.j0(com.bumptech.glide.load.resource.bitmap.e0(cornerRadius))
        }
        if (errorDrawable != null) {
            options.a0(errorDrawable)
        } else if (error == 0 || error == -1) {
            options.Z(0)
        } else {
            options.Z(error)
        }
        return options
    }
}
