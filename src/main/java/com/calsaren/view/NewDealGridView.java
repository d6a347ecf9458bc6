/*
 * Grid-cell variant of NewDealView. It inflates the grid item layout, loads product images with
 * its own placeholder resources, and after inflation makes the description area square at the
 * view's layout-param width.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.CalsaRen.R;
import com.CalsaRen.bean.ProductDeal;

public class NewDealGridView extends NewDealView {
	
	public NewDealGridView(Context context) {
		super(context);
	}
	
	public NewDealGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewDealGridView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	@Override
	protected int getInflateResource() {
		return R.layout.list_item_deal_grid;
	}
	
	@Override
	protected void loadProductImage(String url) {
		super.loadImage(url, 2131230835, R.drawable.handle_76_i_cart, R.color.bg_grey_light);
	}

	
	@Override
	protected void initViews() {
		super.initViews();
	}
	
	@Override
	protected void markInflated() {
		super.markInflated();
		
		// Layout params must already be set; their width is used in pixels for both sides of the
		// description area.
		int width = getLayoutParams().width;
		mRlDescription.getLayoutParams().width = width;
		mRlDescription.getLayoutParams().height = width;
		// The text wrap width is that width minus the top block's horizontal padding, e.g. 300 -
		// 12 - 12 = 276.
		mBreakWidth = width - mRlDescriptionTop.getPaddingLeft() - mRlDescriptionTop.getPaddingRight();
	}

	@Override
	public void setDeal(ProductDeal productDeal) {
		super.setDeal(productDeal);
	}
	
}
