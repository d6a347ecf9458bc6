/*
 * OutletDealView for pager pages: only the inflated layout differs, so the parent's square sizing,
 * break width and image loading apply unchanged.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.CalsaRen.R;

public class OutletPagerDealView extends OutletDealView {
	public OutletPagerDealView(Context context) {
		super(context);
	}

	public OutletPagerDealView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OutletPagerDealView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	@Override
	protected int getInflateResource() {
		return R.layout.list_outlet_pager_item_deal;
	}

}
