package com.CalsaRen.bean;

import com.CalsaRen.base.BaseRow;

public class StyleShopCategoryTitleRow extends BaseRow
{
	public String	mCid;
	public String	mViewType;
	public String	mCname;

	/**
	 * The only constructor, so every title row is created with a view type.
	 */
	public StyleShopCategoryTitleRow(int viewtype)
	{
		this.viewType = viewtype;
	}
}
