/*
 * ImageView whose measured height follows its drawable's aspect ratio at the width it is offered.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class AspectRatioImageView extends AppCompatImageView {

	public AspectRatioImageView(Context context, AttributeSet attrs) {
	 super(context, attrs);
	}

	public AspectRatioImageView(Context context) {
	 super(context);
	}

	/**
	 * This is the <b>only</b> method added to the ImageView class
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	 if (getDrawable() != null) {
	     int width = MeasureSpec.getSize(widthMeasureSpec);
	     // Integer math, multiplying first: width 1080 with a 400×300 drawable gives 1080*300/400
	     // = 810. Needs a positive intrinsic width.
	     int height = width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
	     setMeasuredDimension(width, height);
	 } else {
	     super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	 }
	}
}
