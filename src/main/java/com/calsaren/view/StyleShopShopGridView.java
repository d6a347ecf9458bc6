/*
 * Shop grid card built on NewDealView that supplies its own layout resource and image resources.
 * After the parent lays out, it makes the description area square using the layout-params width.
 * It sets the break width to that width minus the top description block's horizontal padding.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.CalsaRen.bean.ProductDeal;

/**
 * 스타일샵 Shop Grid View
 */
public class StyleShopShopGridView extends NewDealView {

	public StyleShopShopGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public StyleShopShopGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StyleShopShopGridView(Context context) {
		super(context);
	}

	@Override
	protected int getInflateResource() {
		return 2131427599;
	}

	@Override
	protected void bindViews() {
		super.bindViews();
	} 
	
	@Override
	protected void layoutViews() {
		super.layoutViews();
		
		// Taken from the layout params, so they must be set before layoutViews is called.
		int layoutWidth = getLayoutParams().width;
		mRlDescription.getLayoutParams().width = layoutWidth;
		mRlDescription.getLayoutParams().height = layoutWidth;
		
		// Padding of the top description block, not the whole description, limits the usable text
		// width here.
		mBreakWidth = layoutWidth - mRlDescriptionTop.getPaddingLeft() - mRlDescriptionTop.getPaddingRight();
	}

	@Override
	protected void setDealImage(String img_url) {
		super.loadImage(img_url, 2131230835, 2131231265, 2131099879);
	}

	@Override
	public void setDeal(ProductDeal d) {
		super.setDeal(d);
	}
	
}
