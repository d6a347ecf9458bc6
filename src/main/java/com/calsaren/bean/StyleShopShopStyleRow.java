package com.CalsaRen.bean;

import com.CalsaRen.base.BaseRow;

import java.util.ArrayList;

public class StyleShopShopStyleRow extends BaseRow
{
	public String													mStrCid;
	public String													mStrCname;
	public String													mStrTitleCid;
	public ArrayList<StyleShopCateVo.StyleShopCategory>	mArrShopStyle;

	public StyleShopShopStyleRow(int viewType)
	{
		this.viewType = viewType;
	}

	public StyleShopShopStyleRow()
	{
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show through this row.
	 */
	public void setShopStyleList(ArrayList<StyleShopCateVo.StyleShopCategory> list)
	{
		mArrShopStyle = list;
	}

	/**
	 * Zero when no list has been set.
	 */
	public int getSize()
	{
		return mArrShopStyle != null ? mArrShopStyle.size() : 0;
	}
}
