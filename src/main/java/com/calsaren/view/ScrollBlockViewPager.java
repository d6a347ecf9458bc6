/*
 * ViewPager whose swiping can be turned off and which reports each scroll change to an optional
 * listener meant to close the keyboard. When its context is SearchCategoryActivity or
 * SearchResultActivity it enters block mode, where children whose ids appear in scrollableIds
 * count as able to scroll, so the pager leaves their drags to them.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.CalsaRen.activity.SearchCategoryActivity;
import com.CalsaRen.activity.SearchResultActivity;

public class ScrollBlockViewPager extends ViewPager {

	private static final int[] scrollableIds = new int[0];

	int blockMode;
	boolean swipeable = true;

	public ScrollBlockViewPager(Context context) {
		super(context);
		init();
	}

	public ScrollBlockViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		if (getContext() instanceof SearchCategoryActivity | getContext() instanceof SearchResultActivity)
			blockMode = 1;
	}

	/**
	 * Returning true tells ViewPager that the child under the touch can scroll horizontally, so
	 * the pager does not begin its own swipe.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (blockMode == 1) {
			for (int data : scrollableIds) {
				if (v.getId() == data) {
					return true;
				}
			}
		}

		return super.canScroll(v, checkV, dx, x, y);
	}

	/**
	 * Dropping the listener on detach keeps it from being called after the view leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		closeKeyboardListener = null;
		super.onDetachedFromWindow();
	}

	/**
	 * When swiping is off, touches are never intercepted and stay with children; an
	 * IllegalArgumentException from the base class is logged and treated as no intercept.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		try {
			if (swipeable) {
				return super.onInterceptTouchEvent(arg0);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onScrollChanged(int arg0, int arg1, int arg2, int arg3) {
		super.onScrollChanged(arg0, arg1, arg2, arg3);

		if (closeKeyboardListener != null)
			closeKeyboardListener.onCloseKeybord();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (swipeable) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	public void setSwipeable(boolean swipeable){
		this.swipeable = swipeable;
	}
	
	private KeyboardCloseListener closeKeyboardListener;
	public interface KeyboardCloseListener{
		public void onCloseKeybord();
	}
	
	public void setListener(KeyboardCloseListener listener){
		this.closeKeyboardListener = listener;
	}
}
