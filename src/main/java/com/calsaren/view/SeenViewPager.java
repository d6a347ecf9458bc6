/*
 * ScrollBlockViewPager subclass whose canScroll override only calls the parent, so it behaves
 * exactly like ScrollBlockViewPager.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SeenViewPager extends ScrollBlockViewPager {
	public SeenViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeenViewPager(Context context) {
		super(context);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		return super.canScroll(v, checkV, dx, x, y);
	}

}
