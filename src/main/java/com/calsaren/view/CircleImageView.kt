/*
 * Draws its drawable clipped to a circle in a square view. A BitmapDrawable's bitmap is used
 * directly, rescaled when its width differs from the view's; any other drawable is rendered into a
 * new view-sized ARGB bitmap. CouponUtils.toCircleBitmap is then given that bitmap and the current
 * colorFilter, and the result is drawn at the origin.
 */
package com.calsaren.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.calsaren.image.ImageUtils
import com.calsaren.util.CouponUtils

class CircleImageView : AppCompatImageView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun onDraw(canvas: Canvas) {
        val drawable = drawable ?: return
        // A zero width or height would make createBitmap throw, so nothing is drawn in that case.
        if (width == 0 || height == 0) return
        var b: Bitmap? = null
        if (drawable is BitmapDrawable) {
            b = drawable.bitmap

            //해상도 안맞춰주면 이미지가 좌우로 뭉게진다.
            if (b != null && b.width != width) {
                b = ImageUtils.scaleToSize(b, width, false)
            }
        } else {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(b)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
        }

        if (b != null) {
            b = CouponUtils.toCircleBitmap(b, colorFilter)
            canvas.drawBitmap(b, 0f, 0f, null)
        } else {
            super.onDraw(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // The height spec is ignored, e.g. a width spec of 120 px yields a 120 x 120 view.
        setMeasuredDimension(width, width)
    }
}
