/*
 * Shows a drawable through an image matrix that the user can pinch-zoom, double-tap zoom and drag.
 * onMeasure fits and centers the drawable, records the fitted content size and resets currentScale
 * to 1. Later zooms and drags post onto the same matrix, then clamp its translation against the
 * view bounds. Each touch event goes to a scale detector and a gesture detector before the drag
 * handling runs. Single taps that the gesture detector confirms are forwarded to the stored click
 * listener.
 */
package com.calsaren.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min

@SuppressLint("AppCompatCustomView")
class ZoomableImageView : AppCompatImageView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setUp(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setUp(context)
    }

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    /**
     * Fitted drawable size in view pixels at scale 1, set by fitToView; zero until a valid
     * drawable has been fitted.
     */
    private var contentWidth: Float = 0f
    private var contentHeight: Float = 0f

    private lateinit var mode: TouchMode // 현재모드
    private lateinit  var matrix: Matrix
    private  lateinit var scaleDetector: ScaleGestureDetector
    private lateinit var gestureDetector: GestureDetector

    /**
     * Kept so that confirmed single taps can call it, since onTouchEvent consumes events without
     * passing them to the superclass.
     */
    private var clickListener: OnClickListener? = null

    var maxScale = 3f  // 최고 확대비율
    var minScale = 0.7f   // 최소  확대비율

    private val matrixValues = FloatArray(9) // Matrix 의 값을 얻어오기 위한 것
    private val lastTouch: PointF = PointF() // 바로전 터치정보
    private var currentScale: Float = 1f // 현재 확대비율

    enum class TouchMode {
        INIT,  // 기본값
        DRAG,  // 드래그중 상태
        ZOOM,   // 확대 중 상태

    }

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        clickListener = listener
    }

    private fun setUp(context: Context) {
        super.setClickable(false)
        matrix = Matrix()
        mode = TouchMode.INIT

        scaleDetector = ScaleGestureDetector(context, ScaleListener())
        gestureDetector = GestureDetector(context, GestureListener())
        // With the MATRIX scale type the view draws through imageMatrix, which the other methods
        // edit.
        scaleType = ScaleType.MATRIX

    }

    /**
     * Example: a 1000x800 view and a 500x200 drawable give min(2, 4) = 2. Without a valid drawable
     * it returns 0.
     */
    private fun getScaleForDrawable(): Float {
        var scaleX = 0f
        var scaleY = 0f

        if(hasValidDrawable()){
            scaleX = viewWidth.toFloat() / drawable.intrinsicWidth
            scaleY = viewHeight.toFloat() / drawable.intrinsicHeight
        }

        return min(scaleX, scaleY)
    }

    private fun dragBy(p: PointF){
        val dx = axisDelta(p.x - lastTouch.x, viewWidth.toFloat(), contentWidth * currentScale)
        val dy = axisDelta(p.y - lastTouch.y, viewHeight.toFloat(), contentHeight* currentScale)
        matrix.postTranslate(dx, dy)
        clampTranslation()

    }

    /**
     * Dragging is suppressed on any axis where the scaled content fits inside the view.
     */
    private fun axisDelta(delta: Float , viewSize: Float , contentSize: Float) : Float{
        return if(contentSize <= viewSize) 0f else delta
    }

    /**
     * Returns the offset that brings translation delta back into range: smaller content may sit
     * anywhere inside the view, while larger content must cover it. Example: view 1000 and content
     * 1500 allow -500..0, so delta 100 yields -100.
     */
    private fun boundCorrection(delta : Float,viewSize : Float, contentSize: Float): Float{
        var minPos = 0f
        var maxPos= 0f

        if(contentSize <= viewSize){
            minPos = 0f
            maxPos = viewSize - contentSize
        }else {
            minPos = viewSize - contentSize
            maxPos = 0f
        }

        return when {
            delta < minPos -> minPos - delta
            delta > maxPos -> maxPos - delta
            else -> 0f
        }

    }

    private fun hasValidDrawable(): Boolean {
        return drawable != null && drawable.intrinsicWidth != 0 && drawable.intrinsicHeight != 0
    }

    /**
     * Returns true if image is currently zoomed in
     *
     * @return true if zoomed, otherwise false
     */
    private val isZoomed: Boolean
        get() = currentScale != 1f

    //뷰안에서 확대가 되는지
    private fun fitsInView(): Boolean {
        // True when either scaled dimension fits, so a single fitting axis is enough.
        return contentWidth * currentScale <= viewWidth.toFloat() || contentHeight * currentScale <= viewHeight.toFloat()
    }

    // 이동 영역을 초과하지 않도록 해주는 역할
    private fun clampTranslation() {

        matrix.getValues(matrixValues)
        val transX = matrixValues[Matrix.MTRANS_X]
        val transY = matrixValues[Matrix.MTRANS_Y]

        val correctX = boundCorrection(transX, viewWidth.toFloat(), contentWidth * currentScale) // x 이동 영역을 정해줌
        val correctY = boundCorrection(transY, viewHeight.toFloat(), contentHeight * currentScale) // y 이동 영역을 정해줌

        // 만약 이동영역을 초과한다면 적절한 위치로 이동해줌
        matrix.postTranslate(correctX, correctY)
    }

    /**
     * Scale based on scroll position
     *
     * @param sc   scale factor
     * @param focusX x focus
     * @param focusY y focus
     */
    private fun zoomAt(focusX: Float, focusY: Float, sc: Float) {

        var scale = sc
        // The cumulative scale is clamped to minScale..maxScale, and the step is rescaled to
        // match. Example: currentScale 2, sc 2 and maxScale 3 give step 1.5 and currentScale 3.
        val targetScale = currentScale * scale

        if (targetScale > maxScale) {
            scale = maxScale / currentScale
            currentScale = maxScale
        } else if (targetScale < minScale) {
            scale = minScale / currentScale
            currentScale = minScale
        } else {
            currentScale = targetScale
        }

        // Scaling about the view center keeps fitting content centered instead of letting it drift
        // toward the focus point.
        if (fitsInView()) {
            // center zoom if drawable fits in view
            //화면안에 들어가 있을 경우 가운데 정렬
            matrix.postScale(scale, scale, viewWidth.toFloat() / 2f, viewHeight.toFloat() / 2f)

        } else {
            matrix.postScale(scale, scale, focusX, focusY)
        }

        // Scaling about a focus can push the content past its bounds, so the translation is
        // clamped again.
        clampTranslation()
    }


    private fun fitToView() {
        if(!hasValidDrawable()){
            return
        }

        var scale = getScaleForDrawable()
        //center the content
        matrix.setScale(scale, scale)
        // Half of the leftover space on each axis becomes the margin, which centers the drawable.
        val redundantYSpace = viewHeight.toFloat() - (scale * drawable.intrinsicHeight)
        val offsetY = redundantYSpace / 2f
        val redundantXSpace = viewWidth.toFloat() - (scale * drawable.intrinsicWidth)
        val offsetX = redundantXSpace / 2f

        matrix.postTranslate(offsetX, offsetY)


        // Subtracting both margins leaves the fitted drawable size, scale times the intrinsic
        // size.
        contentWidth = viewWidth - (2 * offsetX) // 새로 계산된 content 값을 다시 설정해 줌
        contentHeight = viewHeight - (2 * offsetY) // 새로 계산된 content 값을 다시 설정해 줌

        imageMatrix = matrix
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Each measure pass refits the drawable and discards any zoom or pan.
        if (hasValidDrawable()){
            fitToView()
            currentScale = 1f
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Both detectors see the event first, so a scale gesture can switch the mode to ZOOM and
        // stop the drag branch below.
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)

        val current = PointF(event.x, event.y)

        when (event.action) {

            MotionEvent.ACTION_DOWN -> {
                lastTouch.set(current)
                mode = TouchMode.DRAG
            }

            // lastTouch is updated after each step, so each drag moves only by the change since
            // the previous event.
            MotionEvent.ACTION_MOVE -> if (mode == TouchMode.DRAG) {
                dragBy(current)
                lastTouch.set(current)
            }

            MotionEvent.ACTION_UP -> mode = TouchMode.INIT

            MotionEvent.ACTION_POINTER_UP -> mode = TouchMode.INIT
        }

        // The edited matrix is handed back to the view and a redraw is requested after every
        // event.
        imageMatrix = matrix
        invalidate()
        return true
    }

    interface OnZoomListener

    fun setOnZoomListener(listener: OnZoomListener?) {

    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Double tap toggles between states: any zoom returns to the fitted view, and scale 1
         * jumps to maxScale at the tap point, since a step of maxScale from 1 lands exactly on the
         * limit.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (hasValidDrawable()) {
                if (isZoomed) {
                    fitToView()
                    // fitToView does not touch currentScale, so it is reset here to match the
                    // refitted matrix.
                    currentScale = 1f
                    mode = TouchMode.INIT
                } else {
                   zoomAt(e.x, e.y, maxScale)
                }
            }
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            super.onLongPress(e)
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            clickListener?.onClick(this@ZoomableImageView)
            return true
        }
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // scaleFactor is relative to the previous scale event, and zoomAt multiplies it into
            // currentScale.
            zoomAt(detector.focusX, detector.focusY, detector.scaleFactor)
            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // Returning true lets the detector go on delivering onScale for this gesture.
            mode = TouchMode.ZOOM
            return true
        }
    }
}
