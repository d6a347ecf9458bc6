package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class TitleTextRow extends BaseItem
{
	public String title;
	
	/**
	 * Sets the inherited viewType field directly and does not pass it to a BaseItem constructor.
	 */
	public TitleTextRow(int viewType) {
		this.viewType = viewType;
	}
}
