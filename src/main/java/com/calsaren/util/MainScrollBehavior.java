/*
 * Scrolling-view behavior for a match_parent child that has dependencies. Once the toolbar has
 * been laid out, it measures that child no taller than the parent minus the bottom bar. In every
 * other case it returns false and CoordinatorLayout measures the child itself.
 */
package com.CalsaRen.util;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import com.CalsaRen.R;

import java.util.List;

public class MainScrollBehavior extends AppBarLayout.ScrollingViewBehavior {

	public MainScrollBehavior() {
		super();
	}

	public MainScrollBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {

		if(child.getLayoutParams().height == CoordinatorLayout.LayoutParams.MATCH_PARENT) {
			final List<View> dependencies = parent.getDependencies(child);

			if(dependencies.isEmpty()) {
				return false;
			}

			Toolbar toolbar = parent.findViewById(R.id.toolbar);

			// Until the toolbar is laid out, default measuring applies. After that, height is
			// capped at parent height minus the bottom bar's height.
			if (toolbar != null && ViewCompat.isLaidOut(toolbar)) {
				final int height = parent.getResources().getDimensionPixelOffset(R.dimen.bottom_bar_height);

				// AT_MOST caps the height rather than fixing it: with a 1920 px parent and a 168
				// px bar, the child may measure up to 1752 px. Returning true tells
				// CoordinatorLayout the child is already measured.
				parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, View.MeasureSpec.makeMeasureSpec(parent.getHeight() - height, View.MeasureSpec.AT_MOST), heightUsed);
				return true;
			}
		}
		return false;
	}
}
