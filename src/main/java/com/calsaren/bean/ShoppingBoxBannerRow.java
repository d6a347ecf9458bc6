/*
 * List row holding shopping box banner items, with an isInit flag that setData raises and setInit
 * can clear.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class ShoppingBoxBannerRow extends BaseItem {
	public ArrayList<ShoppingboxItem> mShoppingBoxList;
	private boolean isInit = false;

	public ShoppingBoxBannerRow(int viewType) {
		super(viewType);
	}

	public ArrayList<ShoppingboxItem> getData() {
		return mShoppingBoxList;
	}

	public int getDataSize() {
		// Treats a null list as empty, so getItem returns null before setData is called.
		return mShoppingBoxList != null ? mShoppingBoxList.size() : 0;
	}

	public ShoppingboxItem getItem(int position) {
		// Any position at or past the size yields null; with two items, position 2 returns null.
		if (position < getDataSize()) {
			return mShoppingBoxList.get(position);
		}

		return null;
	}

	public boolean isInit() {
		return isInit;
	}

	public void setData(ArrayList<ShoppingboxItem> data) {
		mShoppingBoxList = data;
		isInit = true;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}
}
