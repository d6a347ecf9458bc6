/*
 * TextView that draws its own text as at most two lines. measureHeight splits the text with
 * Paint.breakText, giving the first line the full inner width and the second only a third of it,
 * and stores the pieces in lines, which onDraw paints one line height apart. The split is redone
 * on measure, on width change and on text change, as long as the width passed in is positive.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class SocialTextView extends AppCompatTextView {

	private Paint	paint;
	private int		availableWidth	= 0;
	private List<String> lines = new ArrayList<String>();

	public SocialTextView(Context context) {
		super(context);
	}

	public SocialTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the height to report: the given height when non-zero, otherwise one line height per
	 * stored line, plus vertical padding in both cases; when maxWidth is not positive, lines is
	 * left unchanged.
	 */
	private int measureHeight(String text, int maxWidth, int height) {
		paint = getPaint();
		paint.setColor(getTextColors().getDefaultColor());
		paint.setTextSize(getTextSize());

		if(maxWidth > 0) {
            availableWidth = maxWidth - getPaddingLeft() - getPaddingRight();

            lines.clear();
            // height grows per line only when no height was given
            int measuredHeight = height;
            // At most two lines are kept, and text beyond the second line is not drawn.
            for(int i = 0; i < 2; i++) {
                // breakText counts how many leading characters fit; with 600 px available the
                // first line takes what fits in 600 px, and the second line only what fits in 200
                // px.
                int length = paint.breakText(text, true, availableWidth, null);
                String lineString = text.substring(0, length);
                text = text.substring(length);
                lines.add(lineString);

                if(height == 0) {
                    measuredHeight += getLineHeight();
                }

                if(i == 0) {
                    availableWidth = availableWidth / 3;
                }

                // Stops once nothing fits; the empty line has already been added and, when no
                // height was given, counted.
                if(length <= 0) {
                    break;
                }
            }
            height = measuredHeight;
		}

		return height + (getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
        // drawText takes a baseline y, so the first line is drawn one line height below the top
        // padding.
        float y = getPaddingTop() + getLineHeight();
        for(String line : lines) {
            canvas.drawText(line, getPaddingLeft(), y, paint);
            y += getLineHeight();
        }
        canvas.drawText("", getPaddingLeft(), y, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = measureHeight(getText().toString(), measuredWidth, MeasureSpec.getSize(heightMeasureSpec));
		// A zero height spec size means no height was set, so the computed height is used;
		// otherwise the spec size wins.
		setMeasuredDimension(measuredWidth, MeasureSpec.getSize(heightMeasureSpec) == 0 ? measuredHeight : MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The text is split again only when the width changes, since the line breaks depend on
		// width alone.
		if(w != oldw) {
			measureHeight(getText().toString(), w, h);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int count) {
		// Before the first layout getWidth is 0, so the split waits until onMeasure or
		// onSizeChanged supplies a width.
		measureHeight(text.toString(), getWidth(), getHeight());
	}
}
