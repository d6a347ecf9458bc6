/*
 * Header row holding two int values, mRes and mIconRes, set once at construction.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class EmptySuggestionHeaderRow extends BaseItem {
	public int mRes;
	public int mIconRes;
	
	public EmptySuggestionHeaderRow(int viewType, int res, int iconRes) {
		this.viewType = viewType;
		this.mRes = res;
		this.mIconRes = iconRes;
	}
}
