/*
 * Row collecting grid cells of any BaseItem; the list is created on first add, and size and
 * getDeal treat a missing list as empty.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class GridRow extends BaseItem {
	public ArrayList<BaseItem> dealList;
	
	public GridRow(int viewType) {
		super(viewType);
	}
	
	public void addDeal(BaseItem item) {
		if(dealList == null)
			dealList = new ArrayList<BaseItem>();
		dealList.add(item);
	}
	
	/**
	 * An index at or past the size gives null rather than throwing.
	 */
	public BaseItem getDeal(int index) {
		if(dealList != null && dealList.size() > index) {
			return dealList.get(index);
		} else {
			return null;
		}
	}
	
	public int size() {
		return dealList != null ? dealList.size() : 0;
	}
}
