/*
 * Draws its text itself as at most two lines cut with Paint.breakText, rather than through the
 * usual TextView layout. measureWrappedHeight rebuilds the shared lines list and returns a height.
 * onMeasure, onSizeChanged and onTextChanged call it, and onDraw paints the stored lines with
 * mPaint, which only that method sets.
 */
package com.calsaren.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class SocialTextView(context : Context, attrs : AttributeSet?) : AppCompatTextView(context, attrs) {

    private val lines: MutableList<String>
    private var wrapWidth: Int = 0
    lateinit var mPaint: Paint

    init {
        lines = ArrayList()
    }

    /**
     * Returns the height plus vertical padding. With height 0 it adds one lineHeight per produced
     * line. With width 0 or less it returns the given height plus padding and leaves lines
     * unchanged.
     */
    fun measureWrappedHeight(text: String, width: Int, height: Int): Int {
        var drawHeight = height

        mPaint = paint
        mPaint.color = textColors.defaultColor
        mPaint.textSize = textSize

        if (width > 0) {
            wrapWidth = width - paddingLeft - paddingRight
            lines.clear()

            var remaining = text
            var lineCount = 0
            var totalHeight = height
            do {
                val breakPoint = mPaint.breakText(remaining, true, wrapWidth.toFloat(), null)
                val line = remaining.substring(0, breakPoint)
                lines.add(line)
                remaining = remaining.substring(breakPoint)

                if (height == 0) {
                    totalHeight += lineHeight
                }

                if (lineCount == 0) {
                    // After the first line, the second line gets a third of the width. For
                    // example, 600px available leaves 200px for line two.
                    wrapWidth /= 3
                }

                lineCount ++
            } while (breakPoint > 0 && lineCount < 2)
            drawHeight = totalHeight
        }

        return drawHeight + (paddingTop + paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        // The first baseline sits one lineHeight below the top padding, and each later line one
        // lineHeight lower.
        var y = paddingTop.toFloat() + lineHeight
        for (l in lines) {
            canvas.drawText(l, paddingLeft.toFloat(), y, mPaint)
            y += lineHeight
        }
        canvas.drawText("", paddingLeft.toFloat(), y, mPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        var desiredHeight = measureWrappedHeight(text.toString(), measuredWidth, measuredHeight)
        if (measuredHeight != 0) {
            // Layout height is fixed, so don't extend beyond that
            desiredHeight = measuredHeight
        }
        setMeasuredDimension(measuredWidth, desiredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Lines are rebuilt only when the width actually changes.
        if (w != oldw) {
            measureWrappedHeight(text.toString(), w, h)
        }
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        measureWrappedHeight(text.toString(), width, height)
    }
}
