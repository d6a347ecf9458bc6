/*
 * Reads image sizes from a file's header, decodes a file into a downsampled bitmap, and resizes or
 * center-crops bitmaps in memory. decodeScaledBitmap calls both size readers (each opens the file
 * and decodes only its bounds), then picks a power-of-two sample size before the full decode.
 */
package com.calsaren.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.net.Uri
import android.provider.MediaStore
import com.calsaren.util.AppLog
import java.io.File

object ImageUtils {
    val externalImageUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    val srcInXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    fun decodeScaledBitmap(context: Context, file: File?, requestedSize: Int): Bitmap? {
        if (file == null) return null

        val filePath = file.getAbsolutePath()
        val width = getImageWidth(filePath)
        val height = getImageHeight(filePath)

        // A zero side means the bounds read failed or threw, so the file is not decoded.
        if (width == 0 || height == 0) return null

        val min = if (width > height) height else width
        val options = BitmapFactory.Options()
        // Sampling starts only when the shorter side is at least three times requestedSize. For
        // example, 4000x3000 with 500 gives 6, which is rounded up to 8 and decodes to about
        // 500x375.
        var inSampleSize = min / requestedSize
        if (inSampleSize > 2) {
            options.inSampleSize = inSampleSize
            if (inSampleSize > 0) {
                // Round the sample size up to the next power of two
                var p = 0
                while (Math.pow(2.0, (p + 1).toDouble()).toInt() < options.inSampleSize) {
                    p++
                }
                inSampleSize = Math.pow(2.0, (p + 1).toDouble()).toInt()
            }
            options.inSampleSize = inSampleSize
        }
        var bitmap: Bitmap? = null
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options)
        } catch (e: OutOfMemoryError) {
            AppLog.logException(e)
            System.gc()
        }

        return bitmap
    }

    fun getImageHeight(filePath: String?): Int {
        var height = 0
        try {
            val bmOptions = BitmapFactory.Options()
            // Bounds-only decoding fills outHeight without allocating pixels, and any exception
            // leaves the result at 0.
            bmOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, bmOptions)
            height = bmOptions.outHeight
        } catch (e: Exception) {
        }

        return height
    }

    fun getImageWidth(filePath: String?): Int {
        var width = 0
        try {
            val bmOptions = BitmapFactory.Options()
            bmOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, bmOptions)
            width = bmOptions.outWidth
        } catch (e: Exception) {
        }

        return width
    }

    /**
     * Makes the longer side equal newSize and keeps the aspect ratio using truncating integer
     * math, so 800x600 at 400 gives 400x300. With clearSrc the source is recycled and must not be
     * used afterwards.
     */
    fun scaleToSize(src: Bitmap, newSize: Int, clearSrc: Boolean): Bitmap {
        val w = src.getWidth()
        val h = src.getHeight()

        val scale: Bitmap

        if (h >= w) {
            var newW = w * newSize / h
            scale = Bitmap.createScaledBitmap(src, newW, newSize, true)
        } else {
            val newH = h * newSize / w
            scale = Bitmap.createScaledBitmap(src, newSize, newH, true)
        }
        if (clearSrc) {
            src.recycle()
        }
        return scale
    }

    /**
     * Keeps the centered square whose side is the shorter edge, so 800x600 keeps columns 100 to
     * 699. A square input is returned as the same instance.
     */
    fun cropToSquare(src: Bitmap): Bitmap {
        var dest: Bitmap = src
        val w = src.getWidth()
        val h = src.getHeight()

        if (w > h) {
            val x = (w - h) / 2
            dest = Bitmap.createBitmap(src, x, 0, h, h)
        } else if (w < h) {
            val y = (h - w) / 2
            dest = Bitmap.createBitmap(src, 0, y, w, w)
        }

        return dest
    }

}
