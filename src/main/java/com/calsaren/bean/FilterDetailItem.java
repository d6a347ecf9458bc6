/*
 * Filter option with a group id, code, name and sort order; the three constructors fill different
 * subsets.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.FilterItem;

public class FilterDetailItem extends FilterItem {
	public int groupId;
	public String code;
	public String name;
	public int order;
	
	public FilterDetailItem(int groupId, String name, int viewType) {
		super(viewType);
		this.groupId = groupId;
		this.name = name;
		
		// Code is set empty rather than null, so string calls on it need no null check; order is
		// set to 0.
		this.code = "";
		this.order = 0;
	}
	
	/**
	 * order keeps the int default of 0 here.
	 */
	public FilterDetailItem(int groupId, String name, String code, int viewType) {
		super(viewType);
		this.groupId = groupId;
		this.name = name;
		this.code = code;
	}
	
	public FilterDetailItem(int groupId, String name, String code, int order, int viewType) {
		super(viewType);
		this.groupId = groupId;
		this.name = name;
		this.order = order;
		this.code = code;
	}
}
