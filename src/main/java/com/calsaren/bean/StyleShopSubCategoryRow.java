/*
 * Holds the state of a sub-category bar: the selected category and sort codes with their names, a
 * title, the deal count text and the category choices.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseRow;

import java.util.ArrayList;

public class StyleShopSubCategoryRow extends BaseRow
{
	public String selectedCategoryCode;
	public String selectedCategoryName;
	public String selectedSortCode;
	public String selectedSortName;
	public String title;
	public String dealCount;
	public ArrayList<StyleShopVo.StyleShopCategory> subCategoryList;
}
