/*
 * Interest category response; cate_list starts empty, and getCategoryData replaces the public
 * mCategoryData with a new instance on each call without adding it to the list.
 */
package com.CalsaRen.bean;

import java.util.ArrayList;

public class InterestCategoryVo {
	public String code;
	public String msg;
	public ArrayList<CategoryData> cate_list;
	
	public InterestCategoryVo() {
		cate_list = new ArrayList<CategoryData>();
	}
	
	public CategoryData getCategoryData() {
		mCategoryData = new CategoryData();
		return mCategoryData;
	}
	
	public CategoryData mCategoryData;
}
