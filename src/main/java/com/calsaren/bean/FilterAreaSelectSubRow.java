/*
 * Row owning a lazily built list of area entries and the selection rules over them: clear all,
 * select only groups, or toggle one sub-area.
 */
package com.CalsaRen.bean;

import android.text.TextUtils;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class FilterAreaSelectSubRow extends BaseItem {
	private ArrayList<AreaDB> arrayList;
	
	public FilterAreaSelectSubRow(int viewType) {
		super(viewType);
	}
	
	/**
	 * The list is created on the first add; until then size() is 0.
	 */
	public void addItem(AreaDB item) {
		if(arrayList == null)
			arrayList = new ArrayList<AreaDB>();
		
		arrayList.add(item);
	}
	
	public int size() {
		return arrayList != null ? arrayList.size() : 0;
	}
	
	/**
	 * An index at or past the size gives null; a negative index still reaches get and throws.
	 */
	public AreaDB getItem(int index) {
		if(arrayList != null && arrayList.size() > index) {
			return arrayList.get(index);
		} else {
			return null;
		}
	}
	
	public void clearAll() {
		if(arrayList != null && arrayList.size() > 0) {
			for(int i = 0; i < arrayList.size(); i++) {
				arrayList.get(i).isSelected = false;
			}
		}
	}
	
	public void setGroupSelect() {
		if(arrayList != null && arrayList.size() > 0) {
			for(int i = 0; i < arrayList.size(); i++) {
				if(arrayList.get(i).isGroup) {
					arrayList.get(i).isSelected = true;
				} else {
					arrayList.get(i).isSelected = false;
				}
			}
		}
	}
	
	/**
	 * Walks in order, clearing each group it passes, and flips the first sub-area whose aid
	 * matches, returning at once; for [group G, "11", group H] with aid "11", G is cleared, "11"
	 * flips and H is untouched. With no match every group is cleared and false is returned.
	 */
	public boolean setSubUnSelect(String aid) {
		if(TextUtils.isEmpty(aid))
			return false;
		
		if(arrayList != null && arrayList.size() > 0) {
			for(int i = 0; i < arrayList.size(); i++) {
				if(arrayList.get(i).isGroup) {
					arrayList.get(i).isSelected = false;
				} else {
					if(aid.equals(arrayList.get(i).aid)) {
						arrayList.get(i).isSelected = !arrayList.get(i).isSelected;
						return true;
					}
				}
			}
		}
		
		return false;
	}
}
