/*
 * Row with a total count, a display type and an integer filter list; the no-argument form leaves
 * viewType unset.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class FilterRow extends BaseItem {
	public int totalCount;
	public int displayType;
	public ArrayList<Integer> filterList;
	
	public FilterRow() {}
	
	public FilterRow(int viewType) {
		this.viewType = viewType;
	}
}
