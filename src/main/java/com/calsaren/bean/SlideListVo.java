/*
 * Wraps a list of any element type in a BaseItem. Both constructors create an empty list, so list
 * is non-null until it is reassigned.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class SlideListVo<T> extends BaseItem {
	public ArrayList<T> list;
	
	public SlideListVo() {
		list = new ArrayList<T>();
	}
	
	public SlideListVo(int viewType) {
		super(viewType);
		list = new ArrayList<T>();
	}
}
