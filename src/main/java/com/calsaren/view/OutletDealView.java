/*
 * Outlet variant of DealView. It inflates the outlet item layout and loads images with its own
 * placeholders. After inflation it makes both the description area and the product image square at
 * the view's layout-param width.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.CalsaRen.R;

public class OutletDealView extends DealView {
	
	public OutletDealView(Context context) {
		super(context);
	}
	
	public OutletDealView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OutletDealView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	@Override
	protected int getInflateResource() {
		return R.layout.list_outlet_item_deal;
	}

	@Override
	protected void markInflated() {
		super.markInflated();
		int width = getLayoutParams().width;
		mRlDescription.getLayoutParams().width = width;
		mRlDescription.getLayoutParams().height = width;
		mIvProduct.getLayoutParams().width = width;
		mIvProduct.getLayoutParams().height = width;
		// The break width is that width less the info block's horizontal padding, e.g. 320 - 16 -
		// 16 = 288.
		mBreakWidth = width - mRlDescriptionInfo.getPaddingLeft() - mRlDescriptionInfo.getPaddingRight();
	}
	@Override
	protected void initViews() {
		super.initViews();
	}
	@Override
	protected void loadProductImage(String imageUrl) {
		super.loadImage(imageUrl, 2131230835, 2131231262, R.color.bg_grey_light);
	}

}
