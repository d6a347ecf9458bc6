package com.CalsaRen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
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
