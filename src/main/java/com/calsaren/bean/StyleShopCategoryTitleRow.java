/*
 * Title entry for the category list, carrying a category id, name and view-type string.
 */
package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

public class StyleShopCategoryTitleRow extends ViewTypeInfo
{
	public String	mCid;
	public String	mViewType;
	public String	mCname;

	public StyleShopCategoryTitleRow(int viewtype)
	{
		setViewType(viewtype);
	}
}
