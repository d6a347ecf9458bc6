package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class SlideStoreListVo extends BaseItem {
	public ArrayList<SlideStoreVo.ShopListInfo> mItems;
	
	/**
	 * View type 200 matches ShopListInfo rows. mItems starts empty, never null.
	 */
	public SlideStoreListVo() {
		super.viewType = 200;
		mItems = new ArrayList<SlideStoreVo.ShopListInfo>();
	}
}
