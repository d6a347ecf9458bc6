/*
 * Filter entry with a group flag; the no-argument form passes -1 as the view type.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.FilterItem;

public class FilterAreaSelectItem extends FilterItem {
	public boolean isGroup;
	
	public FilterAreaSelectItem(int viewType) {
		super(viewType);
		isGroup = false;
	}
	
	public FilterAreaSelectItem() {
		super(-1);
	}
}
