/*
 * Full-width variant of the best-deal card that keeps the parent card's bound views, rank badges
 * and title handling but replaces its square sizing with a row-wide layout. layoutItem runs the
 * parent's sizing first and then overrides widths, heights and break widths, so the values set
 * here are the ones that stay.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.CalsaRen.R;
import com.CalsaRen.bean.ProductDeal;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.util.CommonUtil;

public class BestDealLargeView extends BestDealView {
	private View mFieldIndicator2;
	
	public BestDealLargeView(Context context) {
		super(context);
	}
	
	public BestDealLargeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BestDealLargeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void layoutItem() {
    	super.layoutItem();
    	
    	// Row width is the display width less 16 dp, and the description and image height is 60%
    	// of it; a 1000 px row gives a 600 px tall image, truncated toward zero.
    	int parentWidth = AppSettings.getDisplayWidth() - CommonUtil.getDpToPixel(getContext(), 16);
    	// The parent's horizontal paddings feed both break widths below, so this cast needs the
    	// view to be attached to a View parent when layoutItem runs.
    	View parent = (View) getParent();
		mRlDescription.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		int height = mRlDescription.getLayoutParams().height = (int) ((float) parentWidth * 0.6f);
		
		mIvProduct.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		mIvProduct.getLayoutParams().height = height;
		// The title is held to one line in this wide layout.
		mTvTitle.setLines(1);
		mBreakWidth = parentWidth - mRlDescription.getLayoutParams().width - mRlDescriptionInfo.getPaddingLeft() - mRlDescriptionInfo.getPaddingRight() - parent.getPaddingLeft() - parent.getPaddingRight();
		mTagBreakWidth = parentWidth - mRlDescription.getLayoutParams().width - mTvHashTag.getPaddingLeft() - mTvHashTag.getPaddingRight() - parent.getPaddingLeft() - parent.getPaddingRight();
    }

    @Override
	protected void bindViews() {
    	super.bindViews();
    	
    	mFieldIndicator2 = findViewById(R.id.field_indicator);
	}
    
    @Override
	public void setDeal(ProductDeal deal) {
    	super.setDeal(deal);
    	
    	// The indicator shows only when field_1 exists and has non-empty text.
    	mFieldIndicator2.setVisibility(deal.field_1 != null && !TextUtils.isEmpty(deal.field_1.text) ? View.VISIBLE : View.GONE);
	}
    
    @Override
    protected int getInflateResource() {
    	return 2131427576;
    }
    
}
