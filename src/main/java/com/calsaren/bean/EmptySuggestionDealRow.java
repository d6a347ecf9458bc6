/*
 * Row holding a left and a right deal; the constructor stores both exactly as given, null
 * included.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class EmptySuggestionDealRow extends BaseItem {
	public ProductDeal mLeftDeal;
	public ProductDeal mRightDeal;
	
	public EmptySuggestionDealRow(int viewType, ProductDeal leftDeal, ProductDeal rightDeal) {
		this.viewType = viewType;
		this.mLeftDeal = leftDeal;
		this.mRightDeal = rightDeal;
	}
}
