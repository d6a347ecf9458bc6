/*
 * Padding row fixed to view type 212, with a background resource and a height in pixels.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class ListPaddingRow extends BaseItem {
	
	/**
	 * Stays -1 until setBgRes; heightPixel stays 0 until it is set.
	 */
	private int bgRes = -1;
	private int heightPixel;
	
	public ListPaddingRow() {
		super(212);
	}
	
	public int getBgRes() {
		return bgRes;
	}
	
	public int getHeightPixel() {
		return heightPixel;
	}
	
	public void setBgRes(int bgRes) {
		this.bgRes = bgRes;
	}
	
	public void setHeightPixel(int heightPixel) {
		this.heightPixel = heightPixel;
	}
}
