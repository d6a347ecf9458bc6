/*
 * Row holding untyped item data, which readers must cast, plus a first-visible position, a keyword
 * and a log-sent flag.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class HotdealMdRow extends BaseItem {
	public int firstVisible = 0;
	public Object itemData;
	
	public String searchKeyword;
	
	public boolean isSendLog = false;
	
	public HotdealMdRow(int viewType) {
		this.viewType = viewType;
	}
}
