/*
 * ViewPager whose one-argument setCurrentItem always jumps to the page without the smooth-scroll
 * animation; the two-argument form is inherited unchanged.
 */
package com.calsaren.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;

public class NoSmoothScrollViewPager extends ViewPager {

	public NoSmoothScrollViewPager(Context context) {
		super(context);
	}

	public NoSmoothScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item, false);
	}
}
