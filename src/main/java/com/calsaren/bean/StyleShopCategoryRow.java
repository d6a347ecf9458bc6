/*
 * Holds one category entry and, through addData, a list of child rows built from plain strings.
 * getSize reports how many children were added, and zero before the first.
 */
package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

import java.util.ArrayList;

public class StyleShopCategoryRow extends ViewTypeInfo
{
	public String							mCid;
	public String							mCname;
	public String							mViewType;
	public String							mOneDepth;
	public String							mTitleCname;
	public String							mTitleCid;
	public ArrayList<StyleShopCategoryRow>	arrText;

	public StyleShopCategoryRow()
	{

	}

	public StyleShopCategoryRow(int viewType)
	{
		setViewType(viewType);
	}

	/**
	 * Creates the child list on first use, then appends a new row holding the six strings. The
	 * parameter order differs from the field declaration order, so callers pass the title cid
	 * first. Children are built with the no-argument constructor, so no view type is set on them.
	 */
	public void addData(String mTitleCid, String mCname, String mCid, String mViewType, String mOneDepth, String mTitleCname)
	{
		if (arrText == null)
		{
			arrText = new ArrayList<StyleShopCategoryRow>();
		}
		StyleShopCategoryRow shopCategoryTextRow = new StyleShopCategoryRow();
		shopCategoryTextRow.mTitleCid = mTitleCid;
		shopCategoryTextRow.mCname = mCname;
		shopCategoryTextRow.mCid = mCid;
		shopCategoryTextRow.mViewType = mViewType;
		shopCategoryTextRow.mOneDepth = mOneDepth;
		shopCategoryTextRow.mTitleCname = mTitleCname;
		arrText.add(shopCategoryTextRow);
	}

	public int getSize()
	{
		return arrText != null ? arrText.size() : 0;
	}

}
