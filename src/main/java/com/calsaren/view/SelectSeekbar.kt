/*
 * Draws a horizontal track with evenly spaced text labels beneath it and a draggable pointer, and
 * reports which label the pointer settles on. The labels, along with minX and maxX, fix the x
 * position of each Point. onDraw works out minX and maxX from width, padding and pointerRadius,
 * and createPoints then builds the Points once and caches them. Touch down and move slide
 * progressPoint freely between those bounds, while up and cancel snap it to the nearest Point and
 * pass that Point's index to onSelectedListener. Each redraw recolors the selected label and fills
 * the track from minX up to progressPoint.
 */
package com.calsaren.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import com.calsaren.util.CouponUtils

class SelectSeekbar : View {
    /**
     * Key i holds the x position of label i; createPoints fills it once, and every later draw and
     * snap reuses it.
     */
    private val points = SparseArray<Point>()
    private var firstPoint: Point? = null
    private var selectedPoint: Point? = null
    private var progressPoint: Point? = null
    private var linePaint: Paint? = null
    private var selectedLinePaint: Paint? = null
    private var pointerPaint: Paint? = null
    private var textPaint: Paint? = null
    /**
     * -1 means no choice has been made yet, and createPoints then picks the last label.
     */
    var selectedIndex = -1
    var stringArray: ArrayList<String>? = null
    var pointerRadius: Int = 0
    var pointerColor: Int = 0
    var pointerDrawable: Drawable? = null
    var textColor: Int = 0
    var textSelectedColor: Int = 0
    var textSize: Float = 0.toFloat()
    var seekbarColor: Int = 0
    var defaultSeekbarColor: Int = 0
    var seekbarHeight: Int = 0
    var verticalMargin: Int = 0
    var horizontalMargin: Int = 0
    private var minX: Float = 0.toFloat()
    private var maxX: Float = 0.toFloat()
    var onSelectedListener: OnItemSelectedListener? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initDefaults()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initDefaults()
    }

    // Snaps the progress to the point closest to x and notifies the listener
    private fun snapToNearest(x: Float) {
        // On a tie the later point wins because the comparison is >=, so with points at 0 and 100,
        // x = 50 selects the point at 100. Point equality is by value, so the index search below
        // finds the key whose x matches the snapped one.
        val SIZE = points.size()
        var diff = 0f
        var index = 0
        for (i in 0 until SIZE) {
            val point = points.get(i)
            val xDiff = Math.abs(point.value - x)
            if (i == 0) {
                diff = xDiff
                selectedPoint = point
            } else if (diff >= xDiff) {
                diff = xDiff
                selectedPoint = point
            }
        }
        progressPoint?.value = selectedPoint!!.value
        postInvalidate()

        if(onSelectedListener != null) {
            for (i in 0 until SIZE) {
                val point = points.get(i)
                if(point != null && point == selectedPoint) {
                    index = i
                }
            }
            onSelectedListener!!.onItemSelected(index)
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(index: Int)
    }

    // Moves the progress freely, clamped to the track bounds
    private fun moveProgressTo(x: Float) {
        // Only progressPoint changes here; the label highlight and the listener wait until the
        // finger lifts. Example: with minX 48 and maxX 1032, x = 1200 is held at 1032.
        var x = x
        if (x <= minX) {
            x = minX
        }
        if (x >= maxX) {
            x = maxX
        }
        progressPoint?.value = x
    }

    private fun initDefaults() {
        // Sizes are converted from dp to pixels against this view's context, so they scale with
        // screen density.
        pointerRadius = CouponUtils.dpToPx(context, 16)
        pointerColor = Color.WHITE
        textColor = DEFAULT_TEXT_COLOR
        textSelectedColor = Color.BLACK
        textSize = CouponUtils.dpToPxFloat(context, 15f).toFloat()
        seekbarColor = SEEKBAR_COLOR
        defaultSeekbarColor = DEFAULT_LINE_COLOR
        seekbarHeight = CouponUtils.dpToPx(context, 2)
        linePaint = Paint()
        selectedLinePaint = Paint()
        textPaint = Paint()
        pointerPaint = Paint()
    }

    fun createPoints() {
        // Relies on minX and maxX set by onDraw, so if it runs before the first draw every point
        // lands at 0. Example: labels A, B, C with minX 48 and maxX 1032 give a step of 492 and
        // points at 48, 540 and 1032, while a single label gets a step of 0 and sits at minX.
        val realLength = maxX - minX
        val SIZE = stringArray!!.size
        if (selectedIndex == -1) {
            selectedIndex = SIZE - 1
        }
        val partLength = if (SIZE > 1) realLength / (SIZE - 1) else 0f

        for (i in 0 until SIZE) {
            val x = minX + i * partLength
            points.put(i, Point(x))
            if (i == selectedIndex) {
                // selectedPoint is a new Point copied from the stored one, and progressPoint
                // starts as that same object, so dragging moves it without changing the entry in
                // points.
                selectedPoint = Point(points.get(i).value)
                progressPoint = selectedPoint
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (stringArray == null || stringArray!!.size <= 0)
            return
        val widthSize = measuredWidth

        // Keeps at least pointerRadius between each view edge and the track end so the pointer
        // circle fits. With a 48 px radius and no left padding minX is 48, while a left padding of
        // 60 gives minX 60.
        val leftPadding = if (paddingLeft >= pointerRadius) 0 else pointerRadius
        val rightPadding = if (paddingRight >= pointerRadius) 0 else pointerRadius
        minX = (paddingLeft + leftPadding).toFloat()
        maxX = (widthSize - paddingRight - rightPadding).toFloat()
        linePaint!!.strokeWidth = seekbarHeight.toFloat()
        linePaint!!.color = defaultSeekbarColor
        // The track runs at y = pointerRadius, so a pointer of that radius touches the top edge of
        // the view.
        canvas.drawLine(minX, pointerRadius.toFloat(), maxX, pointerRadius.toFloat(), linePaint!!)

        var size = points.size()
        if (size <= 0) {
            // Points are built lazily on the first draw, once minX and maxX are known.
            createPoints()
            size = points.size()
        }

        textPaint!!.textSize = textSize
        textPaint!!.isAntiAlias = true
        textPaint!!.textAlign = Paint.Align.CENTER
        for (i in 0 until size) {
            val str = stringArray!![i]
            val point = points.get(i)
            val value = point.value

            if (point == selectedPoint) {
                textPaint!!.color = textSelectedColor
            } else {
                textPaint!!.color = textColor
            }
            // Labels are centered on their point, with the baseline one pointer diameter plus 4 dp
            // below the track.
            val textY = (pointerRadius * 3 + CouponUtils.dpToPx(context, 4)).toFloat()
            canvas.drawText(str, value, textY, textPaint!!)
        }

        selectedLinePaint!!.strokeWidth = seekbarHeight.toFloat()
        selectedLinePaint!!.color = seekbarColor
        canvas.drawLine(minX, pointerRadius.toFloat(), progressPoint!!.value, pointerRadius.toFloat(), selectedLinePaint!!)

        pointerPaint!!.color = pointerColor
        pointerPaint!!.isAntiAlias = true
        if (firstPoint == null) {
            firstPoint = points.get(0)
        }
        // The drawable is bounded to a square of side 2 * pointerRadius centered on progressPoint.
        if (pointerDrawable != null) {
            if (progressPoint != null) {
                val left = (progressPoint!!.value - pointerRadius).toInt()
                pointerDrawable!!.setBounds(left, 0, left + pointerRadius * 2, pointerRadius * 2)
                pointerDrawable!!.draw(canvas)
            }
        } else {
            // Without a drawable, a second circle is always drawn at the first label, marking
            // where the filled track begins.
            val progressStart = firstPoint!!.value
            canvas.drawCircle(progressStart, pointerRadius.toFloat(), pointerRadius.toFloat(), pointerPaint!!)
            if (progressPoint != null) {
                val progressEnd = progressPoint!!.value
                canvas.drawCircle(progressEnd, pointerRadius.toFloat(), pointerRadius.toFloat(), pointerPaint!!)
            }
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        if (heightMode == View.MeasureSpec.AT_MOST) {
            // Under AT_MOST the height covers padding, one line of text, the pointer diameter and
            // 15 dp, and the width takes the full spec size.
            val height = paddingTop + paddingBottom + (textSize + pointerRadius * 2 + CouponUtils.dpToPx(context, 15)).toInt()
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Returning true whenever labels exist keeps the rest of the gesture's move and up events
     * coming to this view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (stringArray == null || stringArray!!.size <= 0)
            return false
        val action = event.action
        val x = event.x
        when (action) {
            MotionEvent.ACTION_DOWN -> moveProgressTo(x)
            MotionEvent.ACTION_UP -> snapToNearest(x)
            MotionEvent.ACTION_CANCEL -> snapToNearest(x)
            MotionEvent.ACTION_MOVE -> moveProgressTo(x)
        }
        postInvalidate()
        return true
    }

    /**
     * Two Points are equal when their x values match, and snapToNearest and onDraw use this to
     * pick out the selected label.
     */
    class Point(var value: Float) {
        override fun equals(other: Any?): Boolean {
            return if (other is Point) other.value == this.value else super.equals(other)
        }
    }

    companion object {
        private val DEFAULT_TEXT_COLOR = Color.parseColor("#50000000")
        private val DEFAULT_LINE_COLOR = Color.parseColor("#1e000000")
        private val SEEKBAR_COLOR = Color.parseColor("#3ce2b6")
    }
}
