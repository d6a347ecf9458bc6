/*
 * List row of a caller-chosen view type that carries a float padding.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class DividerRow extends BaseItem {
	/**
	 * Stays 8 unless setPadding replaces it.
	 */
	public float padding = 8;
	
	public DividerRow(int viewType) {
		this.viewType = viewType;
	}
	
	public void setPadding(float padding) {
		this.padding = padding;
	}
}
