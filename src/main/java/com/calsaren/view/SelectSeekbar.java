/*
 * Draws a horizontal track with evenly spaced text labels under it and a draggable thumb, and
 * reports which label the thumb settles on. Labels come in through setStringArray. The first
 * onDraw computes the track bounds from the width and padding, then builds one SeekPoint per
 * label, so label positions exist only after a draw. Touch down and move slide thumbPoint freely
 * between the bounds; lifting or cancelling snaps it to the nearest point, updates selectedPoint
 * and calls the listener with that point's index. Selection is matched by x coordinate, because
 * SeekPoint equality compares x values.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.CalsaRen.util.Ma;

public class SelectSeekbar extends View {
    public static final int DEFAULT_VERTICAL_MARGIN = 15;
    public static final int DEFAULT_POINTER_RADIUS = 16;
    public static final int DEFAULT_POINTER_COLOR = Color.WHITE;
    public static final int DEFAULT_SELECTED_TEXT_COLOR = Color.BLACK;
    public static final float DEFAULT_TEXT_SIZE = 15;
    public static final int DEFAULT_SEEKBAR_HEIGHT = 2;
    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#50000000");
    public static final int DEFAULT_SEEKBAR_COLOR_BACK = Color.parseColor("#1e000000");
    public static final int DEFAULT_SEEKBAR_COLOR = Color.parseColor("#3ce2b6");
    private int verticalMargin;
    private int horizontalMargin;
    private int pointerRadius;
    private int pointerColor;
    private int textColor;
    private int textSelectedColor;
    private float textSize;
    private int seekbarHeight;
    private int seekbarColor;
    private int seekbarColorBack;
    private OnSelectedListener onSelectedListener;
    private String[] labels;
    /**
     * Label positions keyed by label index. createPoints fills this once, on the first draw that
     * finds it empty, and later draws reuse the same positions.
     */
    private SparseArray<SeekPoint> points = new SparseArray<>();
    /**
     * The point whose label is drawn in textSelectedColor. At first this is the thumb itself;
     * after a snap it is one of the entries in points.
     */
    private SeekPoint selectedPoint;
    private SeekPoint startPoint;
    /**
     * Moving position of the thumb. It is a separate object from the entries in points, so
     * dragging never shifts a label position.
     */
    private SeekPoint thumbPoint;
    private Drawable pointerDrawable;
    /**
     * -1 means nothing was chosen, in which case createPoints picks the last label.
     */
    private int selectedIndex = -1;
    /**
     * Track ends in pixels, recomputed on every draw; both stay 0 until the first draw.
     */
    private float leftBound = 0;
    private float rightBound = 0;
    private Paint linePaint;
    private Paint seekbarPaint;
    private Paint textPaint;
    private Paint pointerPaint;

    public SelectSeekbar(Context context) {
        super(context);
        initDefaults();
    }

    public SelectSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public SelectSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    /**
     * The Paint objects are created once here and only reconfigured in onDraw.
     */
    private void initDefaults() {
        setPointerRadius(Ma.getDpToPixel(getContext(), DEFAULT_POINTER_RADIUS));
        setPointerColor(DEFAULT_POINTER_COLOR);
        setTextColor(DEFAULT_TEXT_COLOR);
        setTextSelectedColor(DEFAULT_SELECTED_TEXT_COLOR);
        setTextSize(Ma.getDpToPixel(getContext(), DEFAULT_TEXT_SIZE));
        setSeekbarColor(DEFAULT_SEEKBAR_COLOR);
        setDefaultSeekbarColor(DEFAULT_SEEKBAR_COLOR_BACK);
        setSeekbarHeight(Ma.getDpToPixel(getContext(), DEFAULT_SEEKBAR_HEIGHT));
        linePaint = new Paint();
        seekbarPaint = new Paint();
        textPaint = new Paint();
        pointerPaint = new Paint();
    }

    /**
     * Moves the selection and the thumb to the last point regardless of selectedIndex, then
     * redraws. Before the first draw points is empty, so selectedPoint becomes null and thumbPoint
     * is still null, leaving nothing to move.
     */
    public void refresh() {
        selectedPoint = points.get(points.size() - 1);
        if (thumbPoint != null) {
            thumbPoint.setX(selectedPoint.getX());
        }

        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without labels the event is not consumed, so the view does not receive the rest of the
        // gesture.
        if (labels == null || labels.length <= 0) {
            return false;
        }

        final int action = event.getAction();
        final float x = event.getX();

        switch (action) {
            // Down and move only slide the thumb. Selection and the listener wait for up or
            // cancel, so a drag reports once.
            case MotionEvent.ACTION_DOWN:
                moveThumb(x);
                break;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                break;
            // Up and cancel both snap to the label nearest the last x, so an interrupted gesture
            // still lands on a label.
            case MotionEvent.ACTION_UP:
                snapToNearest(x);
                break;
            case MotionEvent.ACTION_CANCEL:
                snapToNearest(x);
                break;
        }

        postInvalidate();
        return true;
    }

    /**
     * Spreads the labels evenly from leftBound to rightBound, so the bounds from onDraw must be
     * set first. Example: bounds 48 and 952 with 5 labels give gap 904 / 4 = 226 and x values 48,
     * 274, 500, 726, 952. A single label sits at leftBound because gap is 0.
     */
    private void createPoints() {
        float width = rightBound - leftBound;
        int size = labels.length;

        if (selectedIndex == -1) {
            selectedIndex = size - 1;
        }

        final float gap = size > 1 ? width / ((float) size - 1.0f) : 0f;

        for (int i = 0; i < size; i++) {
            float x = leftBound + gap * i;
            points.put(i, new SeekPoint(x));

            if (i == selectedIndex) {
                // The thumb gets its own SeekPoint copied from the label position, and
                // selectedPoint is that thumb. Label highlighting still works because equals
                // compares x.
                thumbPoint = new SeekPoint(points.get(i).getX());
                selectedPoint = thumbPoint;
            }
        }
    }

    /**
     * Clamps the touch x into the track so the thumb cannot be dragged past either end label.
     */
    private void moveThumb(float x) {
        if (x <= leftBound) {
            x = leftBound;
        }
        if (x >= rightBound) {
            x = rightBound;
        }
        if (thumbPoint != null) {
            thumbPoint.setX(x);
        }
    }

    /**
     * Picks the point closest to x; because the comparison is >=, a tie goes to the later index.
     * Example: with points at 274 and 500, x = 387 is 113 from both, so 500 wins.
     */
    private void snapToNearest(float x) {
        int size = points.size();
        float distance = 0f;
        for (int i = 0; i < size; i++) {
            SeekPoint point = points.get(i);
            float pointDistance = Math.abs(point.getX() - x);
            if (i == 0) {
                selectedPoint = point;
                distance = pointDistance;
            } else if (distance >= pointDistance) {
                selectedPoint = point;
                distance = pointDistance;
            }
        }
        // The thumb jumps to the chosen label position before the redraw, so the bar ends exactly
        // on a label.
        if (thumbPoint != null) {
            thumbPoint.setX(selectedPoint.getX());
        }

        postInvalidate();

        // The index is found by x equality over all points, keeping the last match; 0 is reported
        // if none matches.
        if (onSelectedListener != null) {
            int position = 0;
            for (int i = 0; i < size; i++) {
                SeekPoint point = points.get(i);
                if (point != null && point.equals(selectedPoint)) {
                    position = i;
                }
            }
            onSelectedListener.onSelected(position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only under an AT_MOST limit does the view size itself: padding plus text size plus the
        // thumb diameter plus an extra margin. EXACTLY and UNSPECIFIED fall back to View's
        // default. The width is taken straight from the spec.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            int defaultHeight = Ma.getDpToPixel(getContext(), DEFAULT_VERTICAL_MARGIN);
            float requestedHeight = getPaddingTop() + getPaddingBottom() + textSize + pointerRadius * 2 + defaultHeight;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int)requestedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (labels == null || labels.length <= 0) {
            return;
        }

        int width = getMeasuredWidth();
        // Padding smaller than the thumb radius gets a full radius added, so the end circles are
        // not clipped; padding of at least the radius is used as is. Example: radius 48 with left
        // padding 10 gives leftBound 58.
        int leftPad = getPaddingLeft() >= pointerRadius ? 0 : pointerRadius;
        int rightPad = getPaddingRight() >= pointerRadius ? 0 : pointerRadius;

        leftBound = leftPad + getPaddingLeft();
        rightBound = width - rightPad - getPaddingRight();

        linePaint.setStrokeWidth(seekbarHeight);
        linePaint.setColor(seekbarColorBack);
        // The track is centered at y = pointerRadius, the same height as the thumb centers.
        canvas.drawLine(leftBound, pointerRadius, rightBound, pointerRadius, linePaint);

        int size = points.size();
        // Points are built on the first draw that finds none, once the bounds above are known.
        if (size <= 0) {
            createPoints();
            size = points.size();
        }

        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Stops at whichever of points or labels is shorter, so a label array changed after the
        // first draw cannot index past the stored points.
        for (int i = 0; i < size && i < labels.length; i++) {
            String label = labels[i];
            SeekPoint point = points.get(i);
            float strX = point.getX();

            // A label is highlighted when its x equals selectedPoint's x, not by object identity.
            if (point != null && point.equals(selectedPoint)) {
                textPaint.setColor(textSelectedColor);
            } else {
                textPaint.setColor(textColor);
            }

            // The label baseline sits three radii down plus a small extra offset, placing the
            // labels below the thumb.
            canvas.drawText(label, strX, pointerRadius * 3 + Ma.getDpToPixel(getContext(), 4), textPaint);
        }

        seekbarPaint.setStrokeWidth(seekbarHeight);
        seekbarPaint.setColor(seekbarColor);
        // The filled part of the track runs from leftBound to the thumb, so it follows the finger
        // during a drag.
        canvas.drawLine(leftBound, pointerRadius, thumbPoint.getX(), pointerRadius, seekbarPaint);

        pointerPaint.setColor(pointerColor);
        pointerPaint.setAntiAlias(true);

        if (startPoint == null) {
            startPoint = points.get(0);
        }

        // A custom drawable replaces both circles. It is drawn only at the thumb, in a square with
        // sides twice the radius whose top is at y = 0.
        if (pointerDrawable != null) {
            if (thumbPoint != null) {
                float moveX = thumbPoint.getX() - pointerRadius;
                int x = (int) moveX;
                int y = 0;
                pointerDrawable.setBounds(x, y, x + pointerRadius * 2, y + pointerRadius * 2);
                pointerDrawable.draw(canvas);
            }
        } else {
            //시작 포인터 그리기
            float startX = startPoint.getX();
            // In circle mode a fixed circle stays at the first label position, in addition to the
            // moving thumb.
            canvas.drawCircle(startX, pointerRadius, pointerRadius, pointerPaint);

            //이동 포인터 그리기
            if (thumbPoint != null) {
                float moveX = thumbPoint.getX();
                canvas.drawCircle(moveX, pointerRadius, pointerRadius, pointerPaint);
            }
        }

    }

    public void setVerticalMargin(int verticalMargin) {
        this.verticalMargin = verticalMargin;
    }

    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
    }

    public void setPointerRadius(int pointerRadius) {
        this.pointerRadius = pointerRadius;
    }

    public void setPointerColor(int pointerColor) {
        this.pointerColor = pointerColor;
    }

    public void setPointerDrawable(Drawable pointerDrawable) {
        this.pointerDrawable = pointerDrawable;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSelectedColor(int textSelectedColor) {
        this.textSelectedColor = textSelectedColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setSeekbarHeight(int seekbarHeight) {
        this.seekbarHeight = seekbarHeight;
    }

    public void setSeekbarColor(int seekbarColor) {
        this.seekbarColor = seekbarColor;
    }

    /**
     * Sets the unfilled track color, stored in seekbarColorBack.
     */
    public void setDefaultSeekbarColor(int seekbarColor) {
        this.seekbarColorBack = seekbarColor;
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    /**
     * Held by reference; it changes point positions only if set before the first draw builds them.
     */
    public void setStringArray(String[] labels) {
        this.labels = labels;
    }

    /**
     * Read only by createPoints, so it has an effect only before the first draw.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public interface OnSelectedListener {
        void onSelected(int index);
    }

    /**
     * A mutable x coordinate. Equality is by x value, so two points at the same position count as
     * equal.
     */
    public static class SeekPoint {
        private float value;

        public SeekPoint(float value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof SeekPoint)) {
                // Null or a non-SeekPoint falls back to Object identity, which is false for those
                // arguments.
                return super.equals(o);
            }
            return ((SeekPoint) o).getX() == value;
        }

        public float getX() {
            return value;
        }

        public void setX(float x) {
            this.value = x;
        }
    }
}
