/*
 * Page indicator row for a ViewPager: one framed cell per real page, each holding a dot whose
 * alpha fades in when its page is selected and out when it leaves. setViewPager must run after the
 * pager has an adapter; it builds the cells, registers this view as the pager's page listener and
 * highlights the current page. Page events go to an optional outer listener first. Positions are
 * then folded modulo the real page count, so an InfinitePagerAdapter's repeated pages map back to
 * the same cells.
 */
package com.CalsaRen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.CalsaRen.R;
import com.CalsaRen.adapter.InfinitePagerAdapter;

public class RectIndicator extends LinearLayout implements ViewPager.OnPageChangeListener{
	
	/**
	 * A negative value means unset, and applyDefaultSizes replaces it with 5dp.
	 */
	private int itemMargin = -1;
	//default size
	private int itemWidth = -1;
	private int itemHeight = -1;
	private int dotResource = R.drawable.selected_01;
	private int backgroundResource = R.drawable.selected_02;

	
	private int currentPosition=0;
	
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	
    public RectIndicator(Context context) {
    	super(context);
    	init(context, null);
	}

	public RectIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	/**
	 * Attributes are read before defaults are applied, so any size the XML leaves at -1 falls back
	 * to 5dp.
	 */
	private void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		readAttributes(context, attrs);
		applyDefaultSizes(context);
	}
	
	/**
	 * The dot drawable is resolved before the background, so a background of 0 falls back to a
	 * nonzero dot resource and neither ends as 0.
	 */
	private void applyDefaultSizes(Context context){
		if (itemWidth < 0) {  
	        itemWidth = dip2px(5);
	    }  
	    if (itemHeight < 0) {  
	    	itemHeight = dip2px(5);
	    }  
	    if (itemMargin < 0) {
	    	itemMargin = dip2px(5);
	    }  
	    
	    if(dotResource == 0)
	    	dotResource = R.drawable.selected_01;
	    
	    if(backgroundResource == 0)
	    	backgroundResource = dotResource;
	}
	
	
	/**
	 * Without attributes the field initialisers stay; with them, missing dimensions come back as
	 * -1 and missing drawables as the two default resources.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RectIndicator);
		itemWidth = a.getDimensionPixelSize(R.styleable.RectIndicator_indicator_item_width, -1);
		itemHeight = a.getDimensionPixelSize(R.styleable.RectIndicator_indicator_item_height, -1);
		itemMargin = a.getDimensionPixelSize(R.styleable.RectIndicator_indicator_item_margin, -1);
		dotResource = a.getResourceId(R.styleable.RectIndicator_indicator_dot_drawable, R.drawable.selected_01);
		backgroundResource = a.getResourceId(R.styleable.RectIndicator_indicator_background_drawable, R.drawable.selected_02);
		a.recycle();
	}


	/**
	 * 크기, dot, backdrop 변경
	 */
	public void configureIndicator(int itemWidth, int itemHeight, int itemMargin, int dotDrawMode,
			int backDrawMode, int dotResource, int backgroundResource) {
		// New values only affect cells built by the next rebuildIndicators, which runs in
		// setViewPager.
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		this.itemMargin = itemMargin;
		this.dotResource = dotResource;
		this.backgroundResource = backgroundResource;
		applyDefaultSizes(getContext());
	}


	/**
	 * Adds 0.5 before truncating to round to the nearest pixel: 5dp at density 2.0 gives 10.5 and
	 * returns 10.
	 */
	public int dip2px(float dpValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 *	무한 스크롤의 경우 원래의 페이지 개수를 가져옴
	 *	그렇지 않은 경우 어댑터의 개수를 가져옴 
	 */
	public int getRealCount() {

		// Needs setViewPager to have stored a pager that has an adapter before any call.
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter instanceof InfinitePagerAdapter) {
			InfinitePagerAdapter infinitePagerAdapter = (InfinitePagerAdapter) adapter;
			return infinitePagerAdapter.getRealCount();
		} else {
			return adapter.getCount();
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		if(pageChangeListener != null)
			pageChangeListener.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if(pageChangeListener != null)
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		if(pageChangeListener != null)
			pageChangeListener.onPageSelected(position);
		
		//페이지가 순환되도록 나머지를 구함
		int realPosition = position % getRealCount();
		animateDot(getChildAt(currentPosition), false);
		animateDot(getChildAt(realPosition), true);
		
		currentPosition = realPosition;
	}
	
	/**
	 * dot를 애니메이션하여 보여줌
	 */
	private void animateDot(View vg, boolean isSelected){
		 // Expects each child to be a cell whose first child is the dot view built in
		 // rebuildIndicators.
		 ViewGroup viewGroup = (ViewGroup)vg;
		 View view = viewGroup.getChildAt(0);
	     // Runs 0 to 255 when selecting and 255 to 0 otherwise over 200 ms, passing each value to
	     // DotAnimatorUpdateListener with the dot.
	     ValueAnimator animation = ValueAnimator.ofInt(isSelected ? 0 : 255, isSelected ? 255 : 0);
	     animation.addUpdateListener(new DotAnimatorUpdateListener(this, view));
	     animation.setDuration(200);
	     animation.start();
	}



	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}


	/**
	 * The pager is stored before getRealCount, which reads it; current item 6 with 4 real pages
	 * highlights cell 2.
	 */
	public void setViewPager(ViewPager view) {
		viewPager = view;
		int count = getRealCount();
		currentPosition = count > 0 ? viewPager.getCurrentItem() % count : 0;
		rebuildIndicators();
		// This replaces the pager's single page listener, so other listeners are set through
		// setOnPageChangeListener here and forwarded.
		viewPager.setOnPageChangeListener(this);
		if (count > 0)
			onPageSelected(currentPosition);
	}

	
	/**
	 * Cells are discarded and recreated so current sizes and drawables apply to all; with 3 pages
	 * each has a left margin and cells 0 and 1 also a right margin.
	 */
	private void rebuildIndicators() {
		removeAllViews();
		int count = getRealCount();
		if (count <= 0) return;
		
		for (int i = 0; i < count; i++) {
			RelativeLayout vg = new RelativeLayout(getContext());
			vg.setBackgroundResource(backgroundResource);
			addView(vg, itemWidth, itemHeight);
			
			LayoutParams lp = (LayoutParams) vg.getLayoutParams();
			lp.leftMargin = itemMargin;
			if (i < count - 1) {
				lp.rightMargin = itemMargin;
			}
			
			View view = new View(getContext());
			view.setBackgroundResource(dotResource);
			// Dots start fully transparent and appear only through animateDot.
			view.getBackground().setAlpha(0);
			vg.addView(view);
		}
		
	}
}
