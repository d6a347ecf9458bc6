/*
 * A list row that records which of two tabs, CATEGORY or SHOP, is selected; it starts on CATEGORY.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

public class Top100ShopCategorySelectRow extends BaseItem {

	public static final int CATEGORY = 0;
	public static final int SHOP = 1;

	private int selectTab = CATEGORY;

	public Top100ShopCategorySelectRow() {
		// Passes the fixed value 2 to the BaseItem constructor.
		super(2);
	}

	public int getSelectTab() {
		return selectTab;
	}

	public void setSelectTab(int selectTab) {
		this.selectTab = selectTab;
	}


}
