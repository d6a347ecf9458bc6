/*
 * Holds a deal-list response: code, msg, several counts and deal_list. addDealList appends to
 * deal_list and setDealList replaces it with a copy.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;
import java.util.List;

public class TabDealListVo 
{
	public String code;
	public String msg;
	public int total_cnt;
	public int hot_deal_cnt;
	public int lowest_deal_cnt;
	public int total_sum_cnt;
	public List<ProductListVo.DealInfo> deal_list = new ArrayList<>();

	/**
	 * Appends in place to the current list; a null argument makes addAll throw
	 * NullPointerException.
	 */
	public void addDealList(List<ProductListVo.DealInfo> deal_list) {
		this.deal_list.addAll(deal_list);
	}
	
	public List<ProductListVo.DealInfo> getDealList() {
		return deal_list;
	}

	public void setDealList(List<ProductListVo.DealInfo> deal_list) {
		this.deal_list = new ArrayList<>(deal_list);
	}
	
}
