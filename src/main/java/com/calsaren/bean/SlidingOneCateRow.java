/*
 * A BaseItem row for a single category. It keeps a selected cid, two booleans that start false and
 * one MainCategoryDB. Each method only reads or writes one field. Nothing checks that the flags or
 * the selected cid match the category that the row holds.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class SlidingOneCateRow extends BaseItem{
	private String selectCid;
	private boolean isFashionBest = false;
	private boolean isShoppingBest = false;
	private MainCategoryDB mainCategoryDB;

	public SlidingOneCateRow(int viewType) {
		super(viewType);
	}
	
	public boolean isFashionBest() {
		return isFashionBest;
	}

	public boolean isShoppingBest() {
		return isShoppingBest;
	}

	public MainCategoryDB getMainCategoryDB() {
		return mainCategoryDB;
	}

	public String getSelectCid() {
		return selectCid;
	}

	public void setFashionBest(boolean isFashionBest) {
		this.isFashionBest = isFashionBest;
	}

	public void setMainCategoryDB(MainCategoryDB mainCategoryDB) {
		this.mainCategoryDB = mainCategoryDB;
	}

	public void setSelectCid(String selectCid){
		this.selectCid = selectCid;
	}

	public void setShoppingBest(boolean isShoppingBest) {
		this.isShoppingBest = isShoppingBest;
	}
}
