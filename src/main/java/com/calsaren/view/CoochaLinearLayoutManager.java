/*
 * LinearLayoutManager that sizes the RecyclerView from its first item when a dimension is
 * unconstrained. onMeasure measures item 0 with unbounded specs into a reused two-element array
 * and uses that width or height only where the parent's spec is UNSPECIFIED. EXACTLY and AT_MOST
 * sizes pass through unchanged.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class CoochaLinearLayoutManager extends LinearLayoutManager {
	private int[] mMeasuredSize = new int[2];

	public CoochaLinearLayoutManager(Context context) {
		super(context);
	}

	/**
	 * Any exception, such as when position 0 does not exist, is swallowed and handle keeps its
	 * previous values, which start at 0 by 0.
	 */
	private void measureItem(RecyclerView.Recycler recycler, int pos, int widthSpec, int heightSpec, int[] handle) {
		if (recycler == null)
			return;

		try {
			View view = recycler.getViewForPosition(pos);
			if (view != null) {
				RecyclerView.LayoutParams p = (RecyclerView.LayoutParams)view.getLayoutParams();
				int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
				int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
				view.measure(childWidthSpec, childHeightSpec);
				handle[0] = view.getMeasuredWidth();
				handle[1] = view.getMeasuredHeight();

				// The measured view goes back to the recycler so layout can reuse it.
				recycler.recycleView(view);
			}
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		int widthMode = View.MeasureSpec.getMode(widthSpec);
		int heightMode = View.MeasureSpec.getMode(heightSpec);
		int widthSize = View.MeasureSpec.getSize(widthSpec);
		int heightSize = View.MeasureSpec.getSize(heightSpec);

		measureItem(recycler, 0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), mMeasuredSize);

		int width = mMeasuredSize[0];
		int height = mMeasuredSize[1];

		// With a first item of 300 by 120 px, a width that is EXACTLY 1080 and a height that is
		// UNSPECIFIED, the result is 1080 by 120.
		if (widthMode != View.MeasureSpec.EXACTLY && widthMode != View.MeasureSpec.AT_MOST)
			widthSize = width;

		if (heightMode != View.MeasureSpec.EXACTLY && heightMode != View.MeasureSpec.AT_MOST) 
			heightSize = height;
		
		setMeasuredDimension(widthSize, heightSize);
	}
}
