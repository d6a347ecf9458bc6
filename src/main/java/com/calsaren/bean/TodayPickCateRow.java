/*
 * A list row that holds one fixed category, a swipeable list of categories, the selected cid and
 * the selected depth; isInit reports whether setData has filled the row.
 */
package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

import java.util.ArrayList;

/**
 * 
 * @ClassName			: TodayPickCateRow
 * @Description			: 오늘의 추천픽 카테고리 행
 *
 */
public class TodayPickCateRow extends ViewTypeInfo
{
	public TodayPickCategoryDB mTodayPickFixed;
	public ArrayList<TodayPickCategoryDB> mTodayPickSwipe;
	
	public String selectCid;
	private boolean isInit = false;
	
	public int selectDepth = 1;
		
	public TodayPickCateRow(int viewType) {
		super(viewType);
	}

	public boolean isInit() {
		return isInit;
	}

	/**
	 * Marks the row initialised before storing both values. setInit lets callers clear the flag
	 * again without dropping the data.
	 */
	public void setData(TodayPickCategoryDB fixed, ArrayList<TodayPickCategoryDB> swipe) {
		isInit = true;
		mTodayPickFixed = fixed;
		mTodayPickSwipe = swipe;
	}
	
	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

}
