/*
 * Menu entry holding a display name, an index and a TextView reference; the constructor leaves
 * viewType untouched.
 */
package com.CalsaRen.bean;

import android.widget.TextView;

import com.CalsaRen.base.BaseItem;

public class FilterMenuItem extends BaseItem {
	public TextView textView;
	public String menuName;
	public int index;
	
	public FilterMenuItem(String displayName, int index) {
		this.menuName = displayName;
		this.index = index;
	}
}
