/*
 * Empty-result row with an optional title and flags for a negative top margin and a network
 * failure.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class EmptyDealRow extends BaseItem {
	public String title;
	
	public boolean addEmptyDealMinusMarginTop;
	public boolean isNetworkFailed;
	
	public EmptyDealRow(int viewType) {
		this.viewType = viewType;
	}
	
	public EmptyDealRow(String title) {
		// Fixes view type 16 instead of taking one from the caller.
		this.viewType = 16;
		this.title = title;
	}
	
	/**
	 * Returns this so the flag can be chained right after construction.
	 */
	public EmptyDealRow addMinusMarginTop(boolean isAddMinusMarginTop) {
		addEmptyDealMinusMarginTop = isAddMinusMarginTop;
		
		return this;
	}
}
