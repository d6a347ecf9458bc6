/*
 * Holds the titles, category list and hash tag list for a tag section, plus a sale-new flag.
 */
package com.CalsaRen.bean;

import android.text.TextUtils;

import java.util.ArrayList;

public class StyleShopTagCategoryVo
{
	public String									tag_title;
	public String									shop_style_title;
	public ArrayList<StyleShopCateVo.StyleShopCategory>				shopStyleCategory;
	public ArrayList<StyleShopVo.StyleShopHashTag>				styleShopHashTagList;
	private boolean									isSaleNew	= false;

	/**
	 * Only the exact string "1" sets the flag; null, empty or any other value clears it.
	 */
	public void setIsSaleNew(String isSaleNew)
	{
		this.isSaleNew = !TextUtils.isEmpty(isSaleNew) && "1".equals(isSaleNew);
	}

	public boolean getIsSaleNew()
	{
		return isSaleNew;
	}
}
