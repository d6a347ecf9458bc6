/*
 * Deal card variant that inflates its own layout and then makes the description area and product
 * image square, each side equal to the view's layout-params width. The text break width is that
 * width minus the description info's horizontal padding. Image loading goes through the parent's
 * loadImage with this view's resource arguments.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 스페셜테마 딜 View
 */
public class SpecialThemeDealView extends DealView {

	public SpecialThemeDealView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	public SpecialThemeDealView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SpecialThemeDealView(Context context) {
		super(context);
	}

	@Override
	protected int getInflateResource() {
		return 2131427613;
	}

	@Override
	protected void bindViews() {
		super.bindViews();
	}

	@Override
	protected void layoutViews() {
		super.layoutViews();

		// Reads the width from the layout params rather than a measured width, so params must be
		// assigned before layoutViews runs.
		int layoutWidth = getLayoutParams().width;
		mRlDescription.getLayoutParams().width = layoutWidth;
		mRlDescription.getLayoutParams().height = layoutWidth;
		mIvProduct.getLayoutParams().width = layoutWidth;
		mIvProduct.getLayoutParams().height = layoutWidth;

		// Usable text width inside the description info block; the parent's text breaking reads
		// mBreakWidth.
		mBreakWidth = layoutWidth - mRlDescriptionInfo.getPaddingLeft() - mRlDescriptionInfo.getPaddingRight();
	}

	@Override
	protected void setDealImage(String img_url) {
		super.loadImage(img_url, 2131231394, 2131231262, -1);
	}

}
