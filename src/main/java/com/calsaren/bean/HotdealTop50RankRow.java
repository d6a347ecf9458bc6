package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class HotdealTop50RankRow extends BaseItem {
	/**
	 * Stays 0 until assigned.
	 */
	public int rank;
	
	public HotdealTop50RankRow(int viewType) {
		super(viewType);
	}
}
