/*
 * Rounds only the top corners, only the bottom corners or all corners of whatever drawable the
 * view holds. onDraw renders the drawable into a bitmap the size of the view, roundBitmap masks
 * it, and the result is drawn at the origin. The radius and the two flags are read from XML once,
 * in the constructor.
 */
package com.calsaren.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet

import com.CalsaRen.R
import com.calsaren.StyleableAttrIds
import com.calsaren.image.RecyclingImageView

class SlideRoundedImageView : RecyclingImageView {
    var cornerRadius: Float = 0f
    var roundTop: Boolean = false
    var roundBottom: Boolean = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrIds.RoundedImageView)

        // If the attribute is absent, the radius falls back to 10 pixels.
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.RoundedImageView_ri_c_cornerRadius, 10).toFloat()
        roundTop = typedArray.getBoolean(R.styleable.RoundedImageView_ri_b_roundTop, true)
        roundBottom = typedArray.getBoolean(R.styleable.RoundedImageView_ri_a_roundBottom, false)

        typedArray.recycle()
    }

    /**
     * First a mask is painted, then SRC_IN keeps the source pixels only where the mask is opaque.
     * For example, with height 100, roundTop true and roundBottom false, the plain rect covers y
     * 50..100, which squares off the bottom corners. With both flags true the rect is empty and
     * all four corners stay round. With both false it covers everything, so nothing is rounded.
     */
    fun roundBitmap(bitmap: Bitmap, radius: Float): Bitmap {
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        val rect = Rect(0, 0, width, height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)

        canvas.drawRoundRect(rectF, radius, radius, paint)

        // Square off the corners of the half that is not rounded
        canvas.drawRect(0f,
                if (roundTop) rectF.height() / 2 else 0f,
                rectF.width(),
                if (roundBottom) rectF.height() / 2 else rectF.height(),
                paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)

        return output
    }

    public override fun onDraw(canvas: Canvas) {
        // When there is no drawable or the size is zero, nothing is drawn at all, not even the
        // superclass drawing.
        val drawable = drawable ?: return

        if (width == 0 || height == 0) {
            return
        }
        // A new bitmap is allocated on every draw, plus another one inside roundBitmap.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val bitmapCanvas = Canvas(bitmap)
        drawable.setBounds(0, 0, bitmapCanvas.width, bitmapCanvas.height)
        drawable.draw(bitmapCanvas)

        canvas.drawBitmap(roundBitmap(bitmap, cornerRadius), 0f, 0f, null)
    }
}
