/*
 * View-type item carrying one rank number, 0 until assigned.
 */
package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

public class HotdealTop50RankRow extends ViewTypeInfo {
	public int rank;
	
	public HotdealTop50RankRow(int viewType) {
		super(viewType);
	}
}
