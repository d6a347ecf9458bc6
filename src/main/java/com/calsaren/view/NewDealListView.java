/*
 * List-row variant of NewDealView. It inflates the list item layout, loads images with its own
 * placeholder resources, and sizes its text wrap widths from the display width rather than from
 * its own layout params.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.CalsaRen.R;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.util.CommonUtil;

public class NewDealListView extends NewDealView {
	
	public NewDealListView(Context context) {
		super(context);
	}
	
	public NewDealListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewDealListView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	@Override
	protected int getInflateResource() {
		return R.layout.list_item_deal_list;
	}
	
	@Override
	protected void loadProductImage(String url) {
		super.loadImage(url, 2131230835, R.drawable.handle_52_i_cart, R.color.bg_grey_light);
	}
	
	@Override
	protected void markInflated() {
		super.markInflated();

		// Example: a display of 1080 px, paddings of 24 + 24, and 130 dp at density 3 (390 px)
		// leave a break width of 642.
		mBreakWidth = AppSettings.getDisplayWidth() - mRlDescriptionTop.getPaddingLeft() - mRlDescriptionTop.getPaddingRight() - CommonUtil.getDpToPixel(getContext(), 130);
		// The tag wrap width is computed only when the inflated layout has a tag row.
		if (mLlTag != null)
			mTagBreakWidth = AppSettings.getDisplayWidth() - mLlTag.getPaddingLeft() - mLlTag.getPaddingRight() - CommonUtil.getDpToPixel(getContext(), 12);
	}
	
}
