/*
 * A row with view type 200 that groups ShopListInfo items. The constructor starts it with an empty
 * list.
 */
package com.calsaren.bean;

import com.calsaren.base.ViewTypeInfo;

import java.util.ArrayList;

public class SlideStoreListVo extends ViewTypeInfo {
	public ArrayList<SlideStoreVo.ShopListInfo> mItems;
	
	public SlideStoreListVo() {
		setViewType(200);
		mItems = new ArrayList<SlideStoreVo.ShopListInfo>();
	}
}
