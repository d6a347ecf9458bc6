/*
 * A BaseItem row that holds a list of MainCategoryDB items, a selected cid and an expansion flag.
 * The list is created on the first addItem.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class SlidingTwoCateRow extends BaseItem{
	private String selectCid;
	private boolean isNextExpanded = false;
	private ArrayList<MainCategoryDB> arrayList;
	
	public SlidingTwoCateRow(int viewType) {
		super(viewType);
	}
	
	public void addItem(MainCategoryDB mainCategoryDB) {
		if (arrayList == null) {
			arrayList = new ArrayList<>();
		}
		arrayList.add(mainCategoryDB);
	}
	
	/**
	 * Returns null when there is no list or the position is at or past the size. For example, size
	 * 2 with position 5 gives null.
	 */
	public MainCategoryDB getItem(int position) {
		if (arrayList == null || arrayList.size() <= position) {
			return null;
		} else {
			return arrayList.get(position);
		}
	}
	
	public String getSelectCid() {
		return selectCid;
	}

	public int getSize() {
		return arrayList != null ? arrayList.size() : 0;
	}

	public boolean isNextExpanded() {
		return isNextExpanded;
	}

	/**
	 * Once the flag is true it stays true: a later call returns early. The only change this method
	 * allows is from false to true.
	 */
	public void setNextExpanded(boolean isNextExpanded) {
		if (this.isNextExpanded) {
			return;
		}
		
		this.isNextExpanded = isNextExpanded;
	}

	public void setSelectCid(String selectCid){
		this.selectCid = selectCid;
	}
}
