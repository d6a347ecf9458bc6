/*
 * List row with fixed view type 8 that creates its deal list on the first addDeal. getDeal returns
 * null for a position past the end or when no deal was added, and size then reports 0.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class BestDealRow extends BaseItem {
	public String code;
	public String msg; /*메세지 한줄*/
	public ArrayList<BaseItem> dealList;

	public BestDealRow(){
		super();
		viewType = 8;
	}

	public void addDeal(BaseItem item) {
		if(dealList == null) {
			dealList = new ArrayList<BaseItem>();
		}
		dealList.add(item);
	}
	
	public BaseItem getDeal(int pos) {
		BaseItem item = null;
		if(dealList != null && dealList.size() > pos) {
			item = dealList.get(pos);
		}
		return item;
	}
	
	public int size() {
		return dealList != null ? dealList.size() : 0;
	}

}
