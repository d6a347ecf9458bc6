package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A zoomable ImageView.
 */
public class ZoomableImageView extends AppCompatImageView {

    /**
     * DRAG is set on ACTION_DOWN and ZOOM once a pinch begins. Moves pan the image only in DRAG,
     * so panning stops for the rest of a pinch.
     */
    private enum TouchMode {
        INIT,
        DRAG,
        ZOOM
    }

    public interface OnZoomListener {
        public void onZoom(boolean outofbounds);
    }

    private TouchMode state;
    private Matrix matrix;

    private float maxScale = 3.0f;
    private float minScale = 0.7f;

    private float[] matrixValues = new float[9];

    // Touch points
    private PointF lastTouch = new PointF();

    /**
     * Zoom relative to the fitted image. 1 means the fit computed by fitImage, and double tap
     * resets it to 1 after refitting.
     */
    private float currentScale = 1f;

    private int viewWidth;
    private int viewHeight;

    /**
     * Drawable size at the fit scale, in view pixels, set by fitImage. Multiply by currentScale to
     * get the size shown on screen.
     */
    private float contentWidth;
    private float contentHeight;

    // Click listener
    private OnClickListener clickListener;

    private OnZoomListener zoomListener;

    // Detector for gestures
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;


    public ZoomableImageView(Context context) {
        super(context);
        this.setUp(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setUp(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setUp(context);
    }

    /**
     * Example: a 1080x1920 view and a 540x1080 drawable give min(2.0, 1.78) = 1.78, so the height
     * fits. Returns 0 without a drawable, so callers check hasDrawable first.
     */
    private float getScaleForDrawable() {
        if (this.hasDrawable()) {
            // Calculate min scale to make the image fit
            return Math.min(
                    (float) this.viewWidth / (float) this.getDrawable().getIntrinsicWidth(),
                    (float) this.viewHeight / (float) this.getDrawable().getIntrinsicHeight()
            );
        }

        return 0f;
    }

    private void setUp(Context context) {
        super.setClickable(false);

        this.matrix = new Matrix();
        this.state = TouchMode.INIT;
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        this.gestureDetector = new GestureDetector(context, new GestureListener());
        // setImageMatrix only affects drawing when the scale type is MATRIX.
        this.setScaleType(ScaleType.MATRIX);
    }

    /**
     * Get the max scale multiplier.
     * @return The max scale multiplier.
     */
    public float getMaxScale() {
        return maxScale;
    }

    /**
     * Get the min scale multiplier.
     * @return The min scale multiplier.
     */
    public float getMinScale() {
        return minScale;
    }

    /**
     * Is the current scale different from 1?
     * @return Current scale != 1?
     */
    public boolean isZoom() {
        return this.currentScale != 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes come from the measure specs, and every fit and clamp uses them. The image is
        // refitted on each measure.
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (this.hasDrawable()) {
            this.fitImage();
            this.currentScale = 1f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event first, so ScaleListener can switch to ZOOM before this
        // switch handles the move.
        this.scaleDetector.onTouchEvent(event);
        this.gestureDetector.onTouchEvent(event);

        PointF pt = new PointF(event.getX(), event.getY());

        switch (event.getAction()) {

            case MotionEvent.ACTION_MOVE:
                if (this.state == TouchMode.DRAG) {
                    this.translateByDrag(pt);
                    this.lastTouch.set(pt);
                }
                break;

            case MotionEvent.ACTION_DOWN:
                this.lastTouch.set(pt);
                this.state = TouchMode.DRAG;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting a finger returns to INIT, so moves are ignored until a new ACTION_DOWN.
                this.state = TouchMode.INIT;
                break;

            case MotionEvent.ACTION_UP:
                this.state = TouchMode.INIT;
                break;
        }

        this.setImageMatrix(this.matrix);
        this.invalidate();

        // Always consumes the event so the detectors keep getting the rest of the gesture.
        return true;
    }

    /**
     * Set the new max zoom multiplier.
     * @param maxScale New new max multiplier
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * Set the new min zoom multiplier.
     * @param minScale New new min multiplier
     */
    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        this.clickListener = listener;
    }

    public void setOnZoomListener(OnZoomListener listener) {
        this.zoomListener = listener;
    }

    /**
     * A zero intrinsic size would divide by zero in getScaleForDrawable.
     */
    private boolean hasDrawable() {
        return  this.getDrawable() != null
                &&  this.getDrawable().getIntrinsicWidth() != 0
                &&  this.getDrawable().getIntrinsicHeight() != 0;
    }

    /**
     * True when either axis fits inside the view, not only when both do.
     */
    private boolean isContentSmaller() {
        return  (this.contentWidth * this.currentScale <= this.viewWidth)
                ||  (this.contentHeight * this.currentScale <= this.viewHeight);
    }

    private float clampAxisDelta(float delta, float viewSize, float contentSize) {
        // If the image is smaller than the view on this axis, it has no room to pan.
        if (contentSize <= viewSize) {
            return 0f;
        }

        return delta;
    }

    /**
     * Returns the shift that brings the translation back into range. Example with a view of 1000:
     * content 1500 allows [-500, 0], so -700 returns +200. Content 600 allows [0, 400], which
     * keeps it fully inside.
     */
    private float axisOverflowOffset(float translation, float viewSize, float contentSize) {
        float minTranslate;
        float maxTranslate;

        if (contentSize > viewSize) {
            minTranslate = viewSize - contentSize;
            maxTranslate = 0f;
        } else {
            minTranslate = 0f;
            maxTranslate = viewSize - contentSize;
        }

        if (translation < minTranslate) {
            return minTranslate - translation;
        }

        if (translation > maxTranslate) {
            return maxTranslate - translation;
        }

        return 0f;
    }

    private void clampTranslation() {
        this.matrix.getValues(this.matrixValues);

        // Matrix value indices 2 and 5 are the X and Y translation.
        float transX = this.matrixValues[2];
        float transY = this.matrixValues[5];

        float deltaX = this.axisOverflowOffset(transX, this.viewWidth, this.contentWidth * this.currentScale);
        float deltaY = this.axisOverflowOffset(transY, this.viewHeight, this.contentHeight * this.currentScale);

        if (deltaX != 0f || deltaY != 0f) {
            this.matrix.postTranslate(deltaX, deltaY);
        }
    }

    private void zoomAt(float focusX, float focusY, float scaleFactor) {
        float previousScale = this.currentScale;
        float newScaleValue = this.currentScale * scaleFactor;

        if (this.zoomListener != null) {
            // The listener is told before clamping: true means the requested scale passed
            // maxScale.
            this.zoomListener.onZoom(newScaleValue > this.maxScale);
        }

        // If we're exceeding the max scale, scale us in but cap us off at our max
        if (newScaleValue > this.maxScale) {
            this.currentScale = this.maxScale;
            // The factor is rewritten so the scale lands exactly on the bound. Example: current
            // 2.5 with factor 1.5 asks for 3.75, so the factor becomes 3 / 2.5 = 1.2.
            scaleFactor = this.maxScale / previousScale;

        // If we're under our min scale, scale us out but cap us off at our min
        } else if (newScaleValue < this.minScale) {
            this.currentScale = this.minScale;
            scaleFactor = this.minScale / previousScale;
        } else {
            this.currentScale = newScaleValue;
        }

        // This is done so that the image is scaled from the center when it's smaller than the view
        if (this.isContentSmaller()) {
            this.matrix.postScale(scaleFactor, scaleFactor, this.viewWidth  / 2f, this.viewHeight / 2f);
        } else {
            this.matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        }

        // Scaling around a focus point can push the edges inward, so the translation is clamped
        // after every scale.
        this.clampTranslation();
    }

    /**
     * Fit the image inside the bounds of the ImageView
     */
    private void fitImage() {
        if (!this.hasDrawable()) {
            return;
        }

        float scale = this.getScaleForDrawable();

        this.matrix.setScale(scale, scale);

        // Centering offsets. Example: with a 1080x1920 view and scale 1.78, a 540x1080 drawable is
        // 960 wide, so centerX = 60 and centerY = 0.
        float centerY = (this.viewHeight - (this.getDrawable().getIntrinsicHeight() * scale)) / 2f;
        float centerX = (this.viewWidth - (this.getDrawable().getIntrinsicWidth() * scale)) / 2f;

        this.matrix.postTranslate(centerX, centerY);

        // The view size minus both margins equals the scaled drawable size.
        this.contentWidth = this.viewWidth - (centerX * 2);
        this.contentHeight = this.viewHeight - (centerY * 2);

        this.setImageMatrix(this.matrix);
    }

    private void translateByDrag(PointF newPoint) {
        float transX = this.clampAxisDelta(
                newPoint.x - this.lastTouch.x,
                this.viewWidth,
                this.contentWidth * this.currentScale
        );

        float transY = this.clampAxisDelta(
                newPoint.y - this.lastTouch.y,
                this.viewHeight,
                this.contentHeight * this.currentScale
        );

        this.matrix.postTranslate(transX, transY);
        this.clampTranslation();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomAt(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            state = TouchMode.ZOOM;
            return true;
        }

    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (!hasDrawable()) {
                return true;
            }

            if (isZoom()) {
                // fitImage replaces the matrix, so currentScale is set back to 1 to match it.
                fitImage();
                currentScale = 1;
                state = TouchMode.INIT;
            } else {
                // From scale 1, a factor of maxScale zooms straight to maxScale at the tap point.
                zoomAt(event.getX(), event.getY(), maxScale);
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // A confirmed single tap is never part of a double tap, so double taps do not also
            // fire a click.
            if (clickListener != null) {
                clickListener.onClick(ZoomableImageView.this);
            }

            return true;
        }

    }

}
