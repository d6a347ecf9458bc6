/*
 * Row that holds a ready-made list of shop-style categories, plus the cid, name and title cid of
 * its section.
 */
package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

import java.util.ArrayList;

public class StyleShopShopStyleRow extends ViewTypeInfo
{
	public String													mStrCid;
	public String													mStrCname;
	public String													mStrTitleCid;
	public ArrayList<StyleShopCateVo.StyleShopCategory>	mArrShopStyle;

	public StyleShopShopStyleRow(int viewType)
	{
		setViewType(viewType);
	}

	public StyleShopShopStyleRow()
	{
	}

	/**
	 * Keeps the given list reference itself rather than a copy; getSize returns zero while it is
	 * null.
	 */
	public void setShopStyleList(ArrayList<StyleShopCateVo.StyleShopCategory> list)
	{
		mArrShopStyle = list;
	}

	public int getSize()
	{
		return mArrShopStyle != null ? mArrShopStyle.size() : 0;
	}
}
