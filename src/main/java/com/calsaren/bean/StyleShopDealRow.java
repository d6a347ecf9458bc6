/*
 * Collects the deals for one list row, creating the backing list on the first addItem; getItem and
 * getSize both handle a row with no deals.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseRow;

import java.util.ArrayList;

public class StyleShopDealRow extends BaseRow
{	
	public ArrayList<StyleShopVo.StyleShopDeal> mArrayList;
	
	public StyleShopDealRow(int viewType)
	{
		this.viewType =viewType;
	}

	public void addItem(StyleShopVo.StyleShopDeal shopDeal)
	{
		if (mArrayList == null)
		{
			mArrayList = new ArrayList<StyleShopVo.StyleShopDeal>();
		}
		mArrayList.add(shopDeal);
	}
	
	public StyleShopVo.StyleShopDeal getItem(int row)
	{
		// Returns null rather than throwing when nothing was added or row is at or past the end.
		return mArrayList != null && mArrayList.size() > row ? mArrayList.get(row) : null;
	}
	
	public int getSize()
	{
		return mArrayList != null ? mArrayList.size() : 0;
	}

}
