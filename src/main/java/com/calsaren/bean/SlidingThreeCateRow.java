/*
 * A BaseItem row that holds a list of CategoryDB items, plus a selected cid and a user-selection
 * flag. The list is created only when it is first needed.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class SlidingThreeCateRow extends BaseItem{
	private String selectCid;
	private boolean isUserSelectCate = false;
	private ArrayList<CategoryDB> arrayList;

	public SlidingThreeCateRow(int viewType) {
		super(viewType);
	}

	/**
	 * Creates the list on the first add, so a new row holds no list until then.
	 */
	public void addItem(CategoryDB categoryDB) {
		if (arrayList == null) {
			arrayList = new ArrayList<>();
		}
		arrayList.add(categoryDB);
	}
	
	public ArrayList<CategoryDB> getArrayList() {
		return arrayList;
	}

	/**
	 * Returns null instead of throwing when there is no list or the position is past the end. For
	 * example, size 3 with position 3 gives null. A negative position still reaches ArrayList.get
	 * and throws.
	 */
	public CategoryDB getItem(int position) {
		if (arrayList == null || arrayList.size() <= position) {
			return null;
		} else {
			return arrayList.get(position);
		}
	}
	
	public String getSelectCid() {
		return selectCid;
	}

	/**
	 * Gives 0 when no list exists yet. getArrayList, in that case, returns null.
	 */
	public int getSize() {
		return arrayList != null ? arrayList.size() : 0;
	}

	public boolean isUserSelectCate() {
		return isUserSelectCate;
	}

	public void setArrayList(ArrayList<CategoryDB> arrayList) {
		this.arrayList = arrayList;
	}

	public void setSelectCid(String selectCid) {
		this.selectCid = selectCid;
	}

	public void setUserSelectCate(boolean isUserSelectCate) {
		this.isUserSelectCate = isUserSelectCate;
	}
}
